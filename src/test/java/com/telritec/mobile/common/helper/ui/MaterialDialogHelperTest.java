/*
 * Runs MaterialDialogHelper in a Robolectric activity and inspects the dialogs it shows through
 * ShadowDialog: an accept dialog whose negative button fires its callback and closes it, and a
 * progress dialog that hideProgressDialog closes again. Each test takes the latest dialog shown,
 * so a dialog opened between the show call and the lookup would be the one checked.
 */
package com.telritec.mobile.common.helper.ui;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaterialDialogHelperTest {

    @Test
    public void acceptDialogRunsTheCallbackOfTheClickedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DialogAction> actions = new ArrayList<>();
        // Both callbacks add the action they receive to one list, so the list records every call
        // and the button it came from.
        MaterialDialogHelper.showAcceptDialog(activity, "", "Supprimer ce journal ?",
                (dialog, which) -> actions.add(which), (dialog, which) -> actions.add(which));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Supprimer ce journal ?", dialog.getContentView().getText().toString());
        assertEquals("Annuler", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // the default label of the positive button
        assertEquals("OK", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // A single entry means only one callback ran, and the closed dialog shows that the click
        // also dismissed it.
        assertEquals("[NEGATIVE]", actions.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogIsHiddenAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialDialogHelper.showProgressDialog(activity, "Chargement");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getProgressBar().getVisibility());

        // hideProgressDialog takes no dialog argument, so the helper itself keeps the progress
        // dialog it showed between the two calls.
        MaterialDialogHelper.hideProgressDialog();
        assertFalse(dialog.isShowing());
    }
}
