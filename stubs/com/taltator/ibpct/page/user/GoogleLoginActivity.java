// Stands in for the Google sign-in page (Credential Manager with Google ID, which needs Play services): picks an address and hands back an ID token that the cloud stand-in checks.
package com.taltator.ibpct.page.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the implicit action {@code <package>.GOOGLE_LOGIN_PAGE} of LoginActivity: the Google
 * address typed (default {@link #DEFAULT_ACCOUNT}) becomes a token "payload.signature", payload
 * the Base64 (URL-safe, no padding) of {"sub","email","name"}, signature the hex HMAC-SHA256 of the
 * payload under {@link #TOKEN_KEY}. RESULT_OK carries it in extra "google_login_key".
 */
public class GoogleLoginActivity extends Activity {
    public static final String DEFAULT_ACCOUNT = "user@gmail.example";
    /**
     * Shared with the cloud stand-in, which checks the signature.
     */
    public static final String TOKEN_KEY = "google-sign-in-stand-in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        EditText account = new EditText(this);
        account.setText(DEFAULT_ACCOUNT);
        Button signIn = new Button(this);
        signIn.setText("Continue");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        layout.addView(title);
        layout.addView(account);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
        signIn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("google_login_key", idToken(account.getText().toString().trim())));
            finish();
        });
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    static String idToken(String email) {
        try {
            JSONObject claims = new JSONObject();
            claims.put("sub", "g-" + Integer.toHexString(email.hashCode()));
            claims.put("email", email);
            claims.put("name", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
            String payload = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02x", b));
            }
            return payload + "." + signature;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
