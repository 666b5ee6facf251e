/*
 * Builds a PrivacyStatementDialog on a bare Robolectric activity and drives its consent text
 * directly. The ClickableSpans in the content view are found and clicked in turn, and each must
 * start MallDetailWebViewActivityWebView with that page's title or load URL as an extra.
 */
package com.mivolix.dafumobilelife.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The privacy consent's two links open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyStatementDialogTest {

    @Test
    public void theLinksOpenThePolicyAndTheAgreement() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyStatementDialog dialog = new PrivacyStatementDialog(host);
        TextView content = dialog.findViewById(R.id.dialog_privacy_content);
        // Exactly two clickable spans must exist across the whole text. The first is treated as
        // the policy link and the second as the agreement link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // onClick is called directly instead of a touch, so only the span's own handler runs;
        // getNextStartedActivity then takes the intent it started.
        links[0].onClick(content);
        Intent policy = shadowOf(host).getNextStartedActivity();
        assertEquals(MallDetailWebViewActivityWebView.class.getName(), policy.getComponent().getClassName());
        assertEquals("《互联力量隐私政策》", policy.getStringExtra("title"));

        // The second link is checked only by its loadUrl extra. A second getNextStartedActivity
        // call reads the intent after the one already taken.
        links[1].onClick(content);
        assertEquals("http://m.portal.example/reg/agreement", shadowOf(host).getNextStartedActivity().getStringExtra("loadUrl"));
    }
}
