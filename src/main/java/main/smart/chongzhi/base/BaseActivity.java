/*
 * Base activity that stores itself in mctx during onCreate, for subclasses to use as a Context.
 */
package main.smart.chongzhi.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected Activity mctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mctx = this;
    }
}
