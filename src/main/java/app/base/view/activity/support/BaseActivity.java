package app.base.view.activity.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the product details screen.
 */
public class BaseActivity extends AppCompatActivity {
}
