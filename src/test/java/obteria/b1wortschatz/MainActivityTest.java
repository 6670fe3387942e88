/*
 * Robolectric tests that drive MainActivity through its real views. They start it, click rows,
 * buttons and dialog controls, and set spinner positions and search queries. Then they check the
 * list, the row views, toasts, dialogs, logs, started intents, and the values kept by
 * MyPreferenceManager and DBHelper. Every helper that triggers work then idles the main looper,
 * because the activity's reactions are queued there and would otherwise not yet be visible.
 * Purchases reach the activity through onPurchasesUpdated, which the tests call directly with
 * hand-built Purchase objects.
 */
package obteria.b1wortschatz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built on the application Robolectric gives the activities. The tests set values here before
     * start(), which a new activity must honour, and read back what the activity saved.
     */
    private final MyPreferenceManager prefs = new MyPreferenceManager(RuntimeEnvironment.getApplication());

    private static void idle() {
        // Runs the tasks queued on the main looper so far. Without it, posted work such as redraws
        // or dialog setup would still be pending when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume up to visible; the idle then
        // runs what those callbacks posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.word_listView);
    }

    private static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        // ListView has child views only for visible positions. An off-screen position is first
        // scrolled to with setSelection, and the list is laid out by idling.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        // The child index is relative to the first visible row: with rows 4 to 9 visible, position
        // 6 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void choose(MainActivity activity, int position) {
        row(activity, position).performClick();
        // Idling here means anything the tap queued, such as a redraw or a dialog, is done before
        // the caller checks.
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    private static void select(MainActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // The activity's reaction to the new position is only seen after the idle runs the work
        // the selection queued.
        idle();
    }

    private static Dialog openSettings(MainActivity activity) {
        activity.findViewById(R.id.settings_button).performClick();
        idle();
        // getLatestDialog returns whichever dialog was shown last, which right after this click is
        // the settings dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static String note(MainActivity activity, String table, int id) {
        // Column 6 is where the own translations written by updateWord show up in these tests. A
        // fresh DBHelper per call reads what the activity stored.
        return new DBHelper(activity).getWord(table, id).getString(6);
    }

    /** Answers the system's file dialog that the settings button opened with the given file. */
    private static void pickFile(MainActivity activity, int buttonId, File file) {
        openSettings(activity).findViewById(buttonId).performClick();
        // The button started an activity for result. Its request is taken from the shadow and
        // answered with RESULT_OK and a file URI, so the activity's result handler runs with that
        // file.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private static void importFile(MainActivity activity, File file) throws InterruptedException {
        // Toasts are cleared first, so a toast left by an earlier step cannot end the wait at
        // once.
        ShadowToast.reset();
        pickFile(activity, R.id.import_button, file);
        // Polls up to 200 times, 25 ms apart (about 5 s). Sleeping lets work outside the main
        // looper progress, and idling runs whatever it posted back. A timeout does not fail here;
        // the caller's toast assertion does.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void firstLaunchCopiesDatabaseAndLaterLaunchesRestoreTheSavedState() {
        MainActivity first = start();
        assertTrue(first.getDatabasePath("Wortschatz.db").exists());
        assertEquals(1, prefs.getDatabaseVersion());
        // Level B1 is selected on a first launch, and its table lists 12 words.
        assertEquals(12, list(first).getCount());
        assertEquals("Level B1", ((Spinner) first.findViewById(R.id.level_spinner)).getSelectedItem());
        assertEquals("English", ((Spinner) first.findViewById(R.id.language_spinner)).getSelectedItem());
        ViewGroup banner = first.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Anzeige", ((TextView) banner.getChildAt(0)).getText().toString());

        // A note plus a saved level 0, language and word position are written with no new activity
        // running. The next start must restore all of them.
        new DBHelper(first).updateWord("A1", 3, "Notiz");
        prefs.setCurrentLevel(0);
        prefs.setCurrentLanguage("Italian");
        prefs.setCurrentWord(6);
        MainActivity second = start();
        // Level 0 is A1, which lists 15 words, and the list must be scrolled to the saved position
        // 6.
        assertEquals(15, list(second).getCount());
        assertEquals(0, ((Spinner) second.findViewById(R.id.level_spinner)).getSelectedItemPosition());
        assertEquals("Italian", ((Spinner) second.findViewById(R.id.language_spinner)).getSelectedItem());
        assertEquals(6, list(second).getFirstVisiblePosition());
        assertEquals("Notiz", note(second, "A1", 3));

        // a later launch whose database file is gone, as after a copy that failed
        new DBHelper(second).close();
        // The next start must build the database file again. The saved level 0 still applies, so
        // A1's 15 rows appear.
        assertTrue(second.getDatabasePath("Wortschatz.db").delete());
        assertEquals(15, list(start()).getCount());
    }

    @Test
    public void tappingRowsMovesTheHighlightAndShowsTranslationAndNote() {
        // The note is stored before the activity under test starts, so its list is built with the
        // note already present.
        new DBHelper(start()).updateWord("B1", 2, "Lehre");
        MainActivity activity = start();
        // Row position 1 holds B1 word id 2, the word given the note above, so its own-translation
        // line must be shown.
        choose(activity, 1);
        assertEquals(1, prefs.getCurrentWord());
        assertEquals(View.VISIBLE, visibility(row(activity, 1), R.id.sound_button));
        assertEquals("vocational training", text(row(activity, 1), R.id.translation_txt));
        assertEquals(View.VISIBLE, visibility(row(activity, 1), R.id.my_translation_txt));
        assertEquals("Lehre", text(row(activity, 1), R.id.my_translation_txt));

        // Choosing another row collapses the previous one, hiding its sound button and
        // translation. Row 2 has no note, so its own-translation line stays gone.
        choose(activity, 2);
        assertEquals(View.GONE, visibility(row(activity, 1), R.id.sound_button));
        assertEquals(View.GONE, visibility(row(activity, 1), R.id.translation_txt));
        assertEquals(View.VISIBLE, visibility(row(activity, 2), R.id.translation_txt));
        assertEquals(View.GONE, visibility(row(activity, 2), R.id.my_translation_txt));

        // Language position 1 gives a translation in right-to-left script, which the row must
        // align with Gravity.RIGHT.
        select(activity, R.id.language_spinner, 1);
        choose(activity, 0);
        TextView translation = row(activity, 0).findViewById(R.id.translation_txt);
        assertEquals("معتمد", translation.getText().toString());
        assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) translation.getLayoutParams()).gravity);
    }

    @Test
    public void onlyTheFirstWordOfALetterShowsTheLetterHeader() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, visibility(row(activity, 0), R.id.letter_txt));
        assertEquals("A", text(row(activity, 0), R.id.letter_txt));
        // Every later row must hide its header. row() scrolls each position into view first,
        // because off-screen positions have no child view.
        for (int i = 1; i < list(activity).getCount(); i++) {
            assertEquals(View.GONE, visibility(row(activity, i), R.id.letter_txt));
        }
    }

    @Test
    public void soundButtonSpeaksTheGermanWord() {
        // German is made available to the shadow engine before the activity creates its
        // TextToSpeech instance. The init callback is then delivered by hand with SUCCESS, after
        // which the German locale must be set.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        MainActivity activity = start();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.GERMANY, tts.getCurrentLanguage());

        // The sound button belongs to the chosen row, so row 0 is chosen before it is clicked.
        choose(activity, 0);
        row(activity, 0).findViewById(R.id.sound_button).performClick();
        assertEquals("abhängig", tts.getLastSpokenText());
    }

    @Test
    public void changingTheLevelLoadsItsTableAndDrawsADailyWordFromIt() {
        // A saved word position of 4 must be reset to 0 and the list scrolled to the top once the
        // level changes.
        prefs.setCurrentWord(4);
        MainActivity activity = start();
        select(activity, R.id.level_spinner, 0);
        assertEquals(15, list(activity).getCount());
        assertEquals(0, prefs.getCurrentLevel());
        assertEquals(0, prefs.getCurrentWord());
        assertEquals(0, list(activity).getFirstVisiblePosition());
        // Whatever daily id is saved must name an A1 row, and the card must show that row's word
        // from column 1.
        Cursor daily = new DBHelper(activity).getWord("A1", prefs.getDailyWordId());
        assertEquals(daily.getString(1), text(activity.getWindow().getDecorView(), R.id.daily_word_textView));
    }

    @Test
    public void changingTheLanguageIsSavedAndFollowedByListAndDailyWord() {
        // Today's date and daily id 5 are saved before start, so the daily-word dialog can be
        // checked against that known row once language position 2, Farsi, is selected.
        prefs.setWordUpdateDate(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()));
        prefs.setDailyWordId(5);
        MainActivity activity = start();
        select(activity, R.id.language_spinner, 2);
        assertEquals("Farsi", prefs.getCurrentLanguage());
        choose(activity, 0);
        assertEquals("وابسته", text(row(activity, 0), R.id.translation_txt));

        // The card click opens the daily-word dialog, whose translation must follow the newly
        // chosen language.
        activity.findViewById(R.id.daily_word_layout).performClick();
        idle();
        assertEquals("جامعه", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.daily_translation_txt));
    }

    @Test
    public void searchListsMatchesExactFirstAndClearingRestoresTheList() {
        prefs.setCurrentLevel(0);
        prefs.setCurrentWord(6);
        MainActivity activity = start();
        // The note on A1 id 1 makes notes searchable: the query "mahlzeit" matches only through
        // it, in spite of the different letter case.
        new DBHelper(activity).updateWord("A1", 1, "Mahlzeit am Abend");
        SearchView search = activity.findViewById(R.id.searchView);
        ListView list = list(activity);

        // "essen" matches the word itself and a compound that contains it; the exact match must be
        // listed first.
        search.setQuery("essen", false);
        idle();
        assertEquals(2, list.getCount());
        assertEquals("essen", ((Cursor) list.getItemAtPosition(0)).getString(1));
        assertEquals("das Mittagessen", ((Cursor) list.getItemAtPosition(1)).getString(1));

        // English translations are searched too.
        search.setQuery("lunch", false);
        idle();
        assertEquals(1, list.getCount());
        search.setQuery("mahlzeit", false);
        idle();
        assertEquals("der Abend", ((Cursor) list.getItemAtPosition(0)).getString(1));

        // An empty query restores all 15 A1 rows and scrolls back to the saved position 6.
        search.setQuery("", false);
        idle();
        assertEquals(15, list.getCount());
        assertEquals(6, list.getFirstVisiblePosition());
    }

    @Test
    public void editButtonStoresTheTrimmedOwnTranslation() {
        MainActivity activity = start();
        // With no row chosen, the button only shows a toast and opens no dialog.
        activity.findViewById(R.id.edit_button).performClick();
        assertEquals("Bitte wählen Sie ein Wort aus!", ShadowToast.getTextOfLatestToast());

        choose(activity, 1);
        activity.findViewById(R.id.edit_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_translation_editText)).setText("  Lehre ");
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals("Lehre", note(activity, "B1", 2));
        assertEquals("Lehre", text(row(activity, 1), R.id.my_translation_txt));
        assertEquals(View.VISIBLE, visibility(row(activity, 1), R.id.sound_button));

        // Reopening the dialog prefills the saved note, and Cancel must discard the edited text.
        activity.findViewById(R.id.edit_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText editText = dialog.findViewById(R.id.my_translation_editText);
        assertEquals("Lehre", editText.getText().toString());
        editText.setText("anders");
        dialog.findViewById(R.id.cancel_button).performClick();
        assertEquals("Lehre", note(activity, "B1", 2));

        activity.findViewById(R.id.edit_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_translation_editText)).setText("   ");
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals("", note(activity, "B1", 2));
    }

    @Test
    public void dailyWordCardIsRenewedOnANewDateAndCanBeClosedOrTurnedOff() {
        // A past update date makes the start renew the daily word and set the date to today in
        // MM/dd/yyyy form.
        prefs.setWordUpdateDate("01/01/2000");
        // The controller is kept so that later pause and resume cycles run on this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), prefs.getWordUpdateDate());
        View card = activity.findViewById(R.id.daily_word_layout);
        String word = new DBHelper(activity).getWord("B1", prefs.getDailyWordId()).getString(1);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(word, text(card, R.id.daily_word_textView));

        card.performClick();
        idle();
        assertEquals(word, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.daily_word_txt));

        // Close only hides the card: after a pause and resume it is shown again with the same
        // daily id.
        activity.findViewById(R.id.daily_close_button).performClick();
        assertEquals(View.GONE, card.getVisibility());
        int id = prefs.getDailyWordId();
        controller.pause().resume();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(id, prefs.getDailyWordId());

        // Unticking the checkbox saves the setting as off and hides the card. Resumes keep the
        // card hidden, and the settings dialog reopens with the box unticked.
        openSettings(activity).findViewById(R.id.daily_word_checkbox).performClick();
        assertFalse(prefs.getIsDailyWord());
        assertEquals(View.GONE, card.getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(((CheckBox) openSettings(activity).findViewById(R.id.daily_word_checkbox)).isChecked());
    }

    @Test
    public void exportWritesOwnTranslationTablesToTheChosenFile() {
        MainActivity activity = start();
        new DBHelper(activity).updateWord("B1", 2, "Lehre");
        File file = new File(activity.getCacheDir(), "export.db");
        pickFile(activity, R.id.export_button, file);
        assertEquals("Saved To Device!", ShadowToast.getTextOfLatestToast());

        SQLiteDatabase exported = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The inner query sorts the table names and group_concat joins them into one comma list. A
        // single string comparison therefore checks that these three "my" tables, and no others,
        // were written.
        Cursor tables = exported.rawQuery("select group_concat(name) from (select name from sqlite_master"
                + " where type = 'table' and name like 'my%' order by name)", null);
        tables.moveToFirst();
        assertEquals("myA1,myA2,myB1", tables.getString(0));
        Cursor row = exported.rawQuery("select * from myB1 where id = 2", null);
        row.moveToFirst();
        // Each exported table holds two columns, the id and the note.
        assertEquals(2, row.getColumnCount());
        assertEquals("Lehre", row.getString(1));
        exported.close();
    }

    @Test
    public void importReplacesOwnTranslationsAndRejectsOtherFiles() throws Exception {
        MainActivity activity = start();
        DBHelper db = new DBHelper(activity);
        db.updateWord("A2", 3, "Bewerbung schreiben");
        File exported = new File(activity.getCacheDir(), "export.db");
        pickFile(activity, R.id.export_button, exported);
        // After the export, note 3 is cleared and note 4 added. A replacing import must bring 3
        // back and leave 4 empty, which a merge would not.
        db.updateWord("A2", 3, "");
        db.updateWord("A2", 4, "Koffer");

        importFile(activity, exported);
        assertEquals("Imported successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Bewerbung schreiben", note(activity, "A2", 3));
        assertEquals("", note(activity, "A2", 4));

        // A text file that is not a database must be rejected with an error toast, leaving the
        // notes as they were.
        File other = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write("keine Datenbank".getBytes());
        }
        importFile(activity, other);
        assertEquals("Error while importing data from the file!", ShadowToast.getTextOfLatestToast());
        assertEquals("Bewerbung schreiben", note(activity, "A2", 3));
    }

    private static List<Purchase> purchase(String product, int state) {
        // A one-product list with a fixed token, not yet acknowledged.
        return Collections.singletonList(new Purchase(Collections.singletonList(product), state, "token", false));
    }

    @Test
    public void removeAdsStartsThePurchaseAndACompletedPurchaseMakesThePremiumUser() {
        MainActivity activity = start();
        View removeAds = openSettings(activity).findViewById(R.id.remove_ads_button);
        assertEquals("Remove Ads", ((TextView) removeAds).getText().toString());
        removeAds.performClick();
        // The billing client logs each product of the flow under its tag, which shows which
        // product the button asked for.
        assertEquals("launchBillingFlow b1wortschatz_remove_ads", ShadowLog.getLogsForTag("BillingClient").get(0).msg);

        assertFalse(prefs.getIsPremium());

        BillingResult ok = new BillingResult(BillingResponseCode.OK);
        // A pending purchase of the ad-removal product and a completed purchase of another product
        // must both leave the user non-premium, with the banner shown.
        activity.onPurchasesUpdated(ok, purchase("b1wortschatz_remove_ads", Purchase.PurchaseState.PENDING));
        activity.onPurchasesUpdated(ok, purchase("another_product", Purchase.PurchaseState.PURCHASED));
        assertFalse(prefs.getIsPremium());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // A completed purchase of the ad-removal product makes the user premium, hides the banner
        // and the settings button, and is acknowledged, which is logged under the "Hurraaaay" tag.
        activity.onPurchasesUpdated(ok, purchase("b1wortschatz_remove_ads", Purchase.PurchaseState.PURCHASED));
        assertTrue(prefs.getIsPremium());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals("Purchase acknowledged!", ShadowLog.getLogsForTag("Hurraaaay").get(0).msg);
        assertEquals(View.GONE, openSettings(activity).findViewById(R.id.remove_ads_button).getVisibility());
        // Five row choices are enough to reach the interstitial count in the later test, yet a
        // premium user must get no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 5; i++) {
            choose(activity, i % 3);
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void everyConnectionSetsPremiumToWhatTheStoreReports() {
        // Starting with premium saved as true, the banner must be gone, and the flag must be false
        // afterwards, matching a store that reports no owned purchase.
        prefs.setIsPremium(true);
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(prefs.getIsPremium());
    }

    @Test
    public void everyFifthCountedActionShowsAnInterstitialAndANewOneLoads() {
        MainActivity activity = start();
        // After these steps, only the edit and daily-word dialogs have been added. The next row
        // choice must show the interstitial, so four counted actions came before it.
        int shown = ShadowDialog.getShownDialogs().size();
        choose(activity, 0);
        choose(activity, 1);
        activity.findViewById(R.id.edit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        activity.findViewById(R.id.daily_word_layout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        idle();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());

        choose(activity, 2);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
        // Once the ad is dismissed, five more choices reach the next fifth action and must show a
        // different, newly loaded interstitial.
        ad.dismiss();
        idle();
        for (int i = 0; i < 5; i++) {
            choose(activity, i % 3);
        }
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateOpensTheStorePageAndTheTenthLaunchAsksForAReviewOnce() {
        MainActivity activity = start();
        openSettings(activity).findViewById(R.id.rate_app_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=obteria.b1wortschatz", intent.getDataString());

        // With the count at 8, the next start (launch 9) asks nothing. The one after (launch 10)
        // asks once, logged under "ReviewManager". A further start must not ask again.
        prefs.setLaunchCount(8);
        start();
        assertFalse(prefs.getHasAskedRating());
        assertTrue(ShadowLog.getLogsForTag("ReviewManager").isEmpty());
        start();
        assertTrue(prefs.getHasAskedRating());
        assertEquals(1, ShadowLog.getLogsForTag("ReviewManager").size());
        start();
        assertEquals(1, ShadowLog.getLogsForTag("ReviewManager").size());
    }

    @Test
    public void helpShowsTheHelpTextAndPolicyOpensThePolicyPage() {
        MainActivity activity = start();
        openSettings(activity).findViewById(R.id.help_button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("In this app you find the whole German vocabulary"));

        openSettings(activity).findViewById(R.id.policy_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://developer.example/PolicyFiles/policy_wortschatz_deutsch_a1_a2_b1.html", intent.getDataString());
    }
}
