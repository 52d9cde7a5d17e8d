package main.smart.common.util;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the screens of the WeChat sign-in. */
public class BaseActivityse extends AppCompatActivity {
}
