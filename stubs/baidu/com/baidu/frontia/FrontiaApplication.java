package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Baidu Frontia SDK's application class, which no registry serves.
 * It is a plain Application: the SDK's own start-up work is not rebuilt.
 */
public class FrontiaApplication extends Application {
}
