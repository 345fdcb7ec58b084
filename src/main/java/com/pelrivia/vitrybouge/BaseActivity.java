package com.pelrivia.vitrybouge;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities; each one sets its own content view.
 */
public class BaseActivity extends AppCompatActivity {
}
