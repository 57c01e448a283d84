/*
 * Adds nothing of its own; all behavior comes from BaseActivity.
 */
package com.torbero.manzhan;

public class GuideActivity extends BaseActivity {

}
