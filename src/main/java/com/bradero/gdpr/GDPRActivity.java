/*
 * Shows the GDPR question and turns the pressed button into a result code for the caller. onCreate
 * reads EXTRA_DECLINED once into m_Declined, and that flag picks both the texts and, in onClick,
 * what each button means. Only the first-time screen stores the answer through GDPRConsent, so
 * GDPRConsent.setup must already have run then. The warning screen only reports whether to ask
 * again.
 */
package com.bradero.gdpr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.bradero.delicious9_android.R;

/**
 * The consent screen, or with EXTRA_DECLINED its warning after a decline. The answer is the
 * activity's result.
 */
public class GDPRActivity extends Activity implements View.OnClickListener {
    /**
     * The codes start at RESULT_FIRST_USER, so none of them equals RESULT_OK or RESULT_CANCELED.
     * The warning's cancel button uses RESULT_CANCELED itself.
     */
    public static final int GDPR_CONSENT_OK = RESULT_FIRST_USER;
    public static final int GDPR_CONSENT_NOK = RESULT_FIRST_USER + 1;
    public static final int GDPR_ASK_AGAIN_OK = RESULT_FIRST_USER + 2;
    public static final String EXTRA_DECLINED = "declined";

    private boolean m_Declined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr);
        m_Declined = getIntent().getBooleanExtra(EXTRA_DECLINED, false);

        ((TextView) findViewById(R.id.gdpr_message)).setText(m_Declined ? R.string.gdpr_declined_message : R.string.gdpr_consent_message);
        Button yes = findViewById(R.id.gdpr_yes);
        yes.setText(m_Declined ? R.string.gdpr_ask_again : R.string.gdpr_accept);
        yes.setOnClickListener(this);
        Button no = findViewById(R.id.gdpr_no);
        no.setText(m_Declined ? R.string.text_cancel : R.string.gdpr_decline);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than gdpr_yes counts as the second button, whatever its id.
        boolean yes = view.getId() == R.id.gdpr_yes;
        if (m_Declined) {
            // The other choice closes the warning and leaves tracking off.
            setResult(yes ? GDPR_ASK_AGAIN_OK : RESULT_CANCELED);
        } else {
            GDPRConsent.getInstance().store(yes);
            setResult(yes ? GDPR_CONSENT_OK : GDPR_CONSENT_NOK);
        }
        // finish comes after setResult, so the caller's onActivityResult receives the code set
        // just above.
        finish();
    }
}
