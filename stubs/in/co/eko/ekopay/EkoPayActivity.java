// Stand-in for the Eko payment SDK screen: it reads the bundle it is handed and answers unpaid
// (RESULT_CANCELED with a "result" extra); no payment service is reached.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String product = extras == null ? null : extras.getString("product");
        setResult(RESULT_CANCELED, new Intent().putExtra("result",
                "Payment not made: " + product + " is not available here"));
        finish();
    }
}
