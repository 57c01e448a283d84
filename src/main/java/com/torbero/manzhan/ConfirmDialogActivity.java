/*
 * Generic confirm screen driven by intent extras: "confirm" fills the tip text, while "title",
 * "commit" and "cancel" replace the layout's default texts only when supplied. Cancel finishes
 * with RESULT_CANCEL and commit with RESULT_COMMIT; when the "action_commit" extra equals "login",
 * commit opens LoginActivity first.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 确认对话框界面
 */
public class ConfirmDialogActivity extends Activity
{
    /**
     * Custom codes distinct from Activity.RESULT_OK and RESULT_CANCELED; leaving with the system
     * back key sets neither, so the caller then receives RESULT_CANCELED (0).
     */
    public static final int RESULT_CANCEL = 1110;
    public static final int RESULT_COMMIT = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        TextView txt_tip = (TextView) findViewById(R.id.txt_tip);
        TextView txt_title = (TextView) findViewById(R.id.title);
        Button bt_commit = (Button) findViewById(R.id.bt_commit);
        Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
        Intent intent = this.getIntent();
        String confirm = intent.getStringExtra("confirm");
        String title = intent.getStringExtra("title");
        String commit = intent.getStringExtra("commit");
        String cancel = intent.getStringExtra("cancel");
        final String action_commit = intent.getStringExtra("action_commit");

        if(title != null)
        {
            txt_title.setText(title);
        }
        if(commit != null)
        {
            bt_commit.setText(commit);
        }
        if(cancel != null)
        {
            bt_cancel.setText(cancel);
        }
        // Unlike the three optional texts, this one is set even when the extra is absent.
        txt_tip.setText(confirm);
        bt_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ConfirmDialogActivity.this.setResult(RESULT_CANCEL);
                ConfirmDialogActivity.this.finish();
            }
        });
        bt_commit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(action_commit != null && "login".equals(action_commit))
                {
                    Intent intent = new Intent();
                    intent.setClass(ConfirmDialogActivity.this, LoginActivity.class);
                    ConfirmDialogActivity.this.startActivity(intent);
                }
                // The result is RESULT_COMMIT whether or not the login screen was launched.
                ConfirmDialogActivity.this.setResult(RESULT_COMMIT);
                ConfirmDialogActivity.this.finish();
            }
        });

    }
}
