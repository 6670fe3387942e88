/*
 * Shows a per-level German word list from a SQLite database and lets the user pick a translation
 * language, search, edit a personal translation and hear a word spoken. The level and language
 * spinners set tableName and columnName. Every list reload goes through loadDictionaryData or
 * displayResults into setCursorAdapter, whose CustomCursorAdapter reads those same fields plus
 * idSelected to draw rows. A daily word is chosen by date and kept in preferences. Personal
 * translations can be exported to or imported from a user-chosen document, and a one-time in-app
 * purchase turns off banner and interstitial ads.
 */
package obteria.b1wortschatz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as its own listener for the search box, both spinners, and the billing purchase and
 * acknowledgement callbacks, so all of those callbacks share the fields below.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        AdapterView.OnItemSelectedListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * The same id is used to query product details, to pick the product to buy in doPurchase, and
     * to recognise an owned purchase in handlePurchase.
     */
    private static final String PRODUCT_ID = "b1wortschatz_remove_ads";
    private Spinner levelSpinner, languageSpinner;
    private ListView wordListView;
    private SearchView searchView;
    private BillingClient mBillingClient;
    /**
     * currentLevel indexes levelList and chooses which letterIdList marks section headers.
     * idSelected is the _id of the highlighted row, or -1 for none. useNum counts ad-eligible
     * actions since onCreate and is not stored.
     */
    private int currentLevel, idSelected, useNum;
    /**
     * Filled asynchronously once product details arrive. Until then it is empty, so
     * getProductPrice returns an empty string and doPurchase finds nothing to buy.
     */
    private List<ProductDetails> mProductDetailsList = new ArrayList<>();
    private DBHelper dbHelper;
    private CustomCursorAdapter wordAdapter;
    /**
     * A position in this list equals the level spinner position and the stored current level, and
     * each entry is also the name of the table queried for that level.
     */
    private final List<String> levelList = new ArrayList<>(Arrays.asList("A1", "A2", "B1"));
    /**
     * The order must match the spinner, and each label is matched by exact string in getColumnName
     * and in the row layout code; "Custom" maps to the personal translation column.
     */
    private final List<String> languageList = new ArrayList<>(Arrays.asList("English", "Arabic", "Farsi", "Italian", "Custom"));
    /**
     * Holds 24 section letters. Each letterIdList below also has 24 entries, and the entry at
     * index i is the row id where letter i starts, so bindView uses the same index in this list.
     */
    private final List<String> letterList = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "Z"));
    /**
     * Section start ids for level 0. For example, row id 81 sits at index 1, so that row is drawn
     * with the header "B".
     */
    private final List<Integer> letterIdList1 = new ArrayList<>(Arrays.asList(1, 81, 147, 153, 193, 233, 286, 336, 373, 382, 394, 433,
            467, 508, 529, 543, 566, 567, 587, 671, 696, 710, 735, 778));
    /**
     * Section start ids for level 1, read the same way as the level 0 list.
     */
    private final List<Integer> letterIdList2 = new ArrayList<>(Arrays.asList(1, 80, 154, 163, 205, 247, 313, 365, 410, 426, 439, 493,
            532, 590, 623, 638, 678, 681, 715, 830, 876, 899, 935, 999));
    /**
     * Section start ids for level 2, and through the final else in bindView for any other level
     * value.
     */
    private final List<Integer> letterIdList3 = new ArrayList<>(Arrays.asList(1, 240, 477, 490, 586, 778, 942, 1093, 1214, 1257, 1281,
            1465, 1562, 1693, 1774, 1820, 1937, 1943, 2056, 2402, 2525, 2621, 2782, 2907));
    /**
     * tableName and columnName are the query inputs set from the spinners. myTranslationSelected
     * is captured in bindView when the highlighted row is drawn and prefills the edit dialog.
     */
    private String columnName, tableName, currentLanguage, myTranslationSelected;
    private LinearLayout dailyWordLayout;
    private TextView dailyWordTextView;
    /**
     * Filled by getDailyWord together with the three strings below; onDailyWordClick shows these
     * cached values.
     */
    private int dailyWordId;
    private String dailyWord, dailyTranslation, dailyMyTranslation;
    /**
     * Mirrors the stored preference and decides whether the daily-word strip is visible.
     */
    private boolean isDailyWord;

    /**
     * Starts from the stored flag so ads can be skipped before billing connects; once billing
     * connects, the flag is reset and then rebuilt from owned purchases.
     */
    private boolean mIsPremium = false;
    /**
     * The single open cursor behind the list; it is closed before being replaced.
     */
    private Cursor wordCursor;
    private ActivityResultLauncher<Intent> createFileActivityResultLauncher;
    private ActivityResultLauncher<Intent> openFileActivityResultLauncher;
    private TextToSpeech mTextToSpeech;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs first, so the launch counter advances each time this screen is created.
        askRating();

        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);
        // loadAd reads mIsPremium, so the stored flag must be loaded before it.
        mIsPremium = preferenceManager.getIsPremium();
        useNum = 0;
        loadAd();
        Button settingsButton = findViewById(R.id.settings_button);
        ImageButton editButton = findViewById(R.id.edit_button);
        ImageButton dailyCloseButton = findViewById(R.id.daily_close_button);

        levelSpinner = findViewById(R.id.level_spinner);
        languageSpinner = findViewById(R.id.language_spinner);
        wordListView = findViewById(R.id.word_listView);
        searchView = findViewById(R.id.searchView);
        dailyWordLayout = findViewById(R.id.daily_word_layout);
        dailyWordTextView = findViewById(R.id.daily_word_textView);

        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint("Hier suchen..");

        isDailyWord = preferenceManager.getIsDailyWord();

        // CREATING SPINNER FOR LEVEL
        List<String> spinnerListLevel = new ArrayList<>();
        for (int i = 0; i < levelList.size(); i++) {
            String item = "Level " + levelList.get(i);
            spinnerListLevel.add(item);
        }

        final ArrayAdapter<String> levelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerListLevel);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(levelAdapter);
        levelSpinner.setOnItemSelectedListener(this);

        currentLevel = preferenceManager.getCurrentLevel();
        // The tag marks the first onItemSelected call, which the spinner delivers for this
        // programmatic initial selection. onItemSelected clears the tag and skips the reload, so
        // startup keeps the saved word position instead of resetting it.
        levelSpinner.setTag("level spinner init");
        levelSpinner.setSelection(currentLevel);

        // CREATING SPINNER FOR LANGUAGE
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageList);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(this);

        currentLanguage = preferenceManager.getCurrentLanguage();
        languageSpinner.setTag("language spinner init");
        // Same first-callback guard as the level spinner, so the saved language does not trigger a
        // reload during startup.
        languageSpinner.setSelection(languageList.indexOf(currentLanguage));

        // The German locale is applied only when the engine reports a status other than ERROR.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    mTextToSpeech.setLanguage(Locale.GERMANY);
                }
            }
        }, "com.google.android.tts");

        // The database must be prepared and opened before any query, and both tableName and
        // columnName must be set before the first loadDictionaryData.
        dbHelper = new DBHelper(this);
        upgradeDatabaseIfNeeded();
        tableName = levelList.get(currentLevel);
        getColumnName();

        // The stored current word is a list position (the row id minus one, as saved when a row is
        // tapped), so it is applied only after the adapter is set.
        int currentWord = preferenceManager.getCurrentWord();
        loadDictionaryData();
        wordListView.setSelection(currentWord);

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // Result launchers have to be registered while the activity is being created. Each one
        // passes the picked document's Uri on only for RESULT_OK, so a cancelled picker does
        // nothing.
        createFileActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    Intent data = result.getData();
                                    Uri uri = data.getData();
                                    onFileCreated(uri);
                                }
                            }
                        });

        openFileActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    Intent data = result.getData();
                                    Uri uri = data.getData();
                                    onFileOpened(uri);
                                }
                            }
                        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettingsButtonClick(view);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditButtonClick(view);
            }
        });

        dailyWordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDailyWordClick(view);
            }
        });

        dailyCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDailyCloseButtonClick(view);
            }
        });

        // Billing setup runs last. Its callbacks can arrive later and change mIsPremium after the
        // ads were already loaded using the stored value.
        setupBillingClient();
    }

    /**
     * Only non-premium users initialise the ads SDK and load a banner and an interstitial; for
     * premium users the banner view is just hidden.
     */
    private void loadAd() {
        if (!mIsPremium) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Load banner ad
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Load interstitial ad
            createAndLoadInterstitial();

        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    /**
     * A loaded ad is kept in mInterstitialAd. Showing it clears the field, so the same ad is never
     * shown twice, and dismissal starts loading the next one. A failed load leaves the field null,
     * and nothing loads again until createAndLoadInterstitial is called again.
     */
    private void createAndLoadInterstitial() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        createAndLoadInterstitial();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                    }
                });
            }
        });
    }

    /**
     * Called after row taps, saved edits and closing the daily-word sheet. Every fifth call resets
     * the counter and shows an ad if one is loaded. For example, useNum goes from 4 to 5, is reset
     * to 0, and the ad shows. If no ad is loaded, that turn passes without an ad and counting
     * restarts.
     */
    public void showAnInterstitialAd() {
        if (!mIsPremium){
            useNum++;
            if (useNum == 5){
                useNum = 0;

                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                }
            }
        }
    }

    private void upgradeDatabaseIfNeeded() {
        // If the stored database version is older than newDatabaseVersion, make sure the
        // database file exists and store the new version.

        int newDatabaseVersion = 1;
        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);

        // Runs only while the stored version is below newDatabaseVersion. Once the new version is
        // stored, later launches skip this block, and raising newDatabaseVersion makes it run once
        // more. The copy step is reached only when checkIfDatabaseExists reports no file.
        if (preferenceManager.getDatabaseVersion() < newDatabaseVersion) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Aktualisierung der Datenbank");
            progressDialog.setMessage("Bitte warten..");
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            // The dialog is shown and dismissed within this same call on the UI thread.
            progressDialog.show();

            if (!dbHelper.checkIfDatabaseExists()) {
                // Database file does not exist, so we copy it
                dbHelper.copyDatabaseIfNotExist();
            }

            preferenceManager.setDatabaseVersion(newDatabaseVersion);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Opened on every launch, whatever the version check decided.
        dbHelper.openDatabase();
    }

    /**
     * Maps the current language label to a translation column. Any label other than the four named
     * languages, including "Custom", selects MyTranslation, so in Custom mode the translation
     * column and the personal column are the same.
     */
    private void getColumnName() {
        if (currentLanguage.equals("English")) {
            columnName = "EnTranslation";
        } else if (currentLanguage.equals("Arabic")) {
            columnName = "ArTranslation";
        } else if (currentLanguage.equals("Farsi")) {
            columnName = "FaTranslation";
        } else if (currentLanguage.equals("Italian")) {
            columnName = "ItTranslation";
        } else {
            columnName = "MyTranslation";
        }
    }

    /**
     * Both spinners share this handler and are told apart by view id. The first call for each
     * spinner after onCreate only clears its tag.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);

        if (parent.getId() == R.id.level_spinner) {
            if (parent.getTag().equals("level spinner init")) {
                parent.setTag("");
            } else {
                currentLevel = pos;
                preferenceManager.setCurrentLevel(currentLevel);
                tableName = levelList.get(currentLevel);
                // Removing the key before reading makes getCurrentWord return its default, because
                // a saved position from the old level does not apply to the new table.
                preferenceManager.removeKey("currentWord");
                int currentWord = preferenceManager.getCurrentWord();
                loadDictionaryData();
                wordListView.setSelection(currentWord);
                // A new daily word is drawn because the stored id was picked against the old
                // table's row count.
                getRandomWord();
                getDailyWord();
            }
        } else if (parent.getId() == R.id.language_spinner) {
            if (parent.getTag().equals("language spinner init")) {
                parent.setTag("");
            } else {
                // Uses the item label, which must match a getColumnName case exactly.
                currentLanguage = parent.getItemAtPosition(pos).toString();
                preferenceManager.setCurrentLanguage(currentLanguage);
                getColumnName();
                int currentWord = preferenceManager.getCurrentWord();
                loadDictionaryData();
                wordListView.setSelection(currentWord);
                // A language change keeps the same daily word id and only re-reads that word with
                // the new translation column.
                getDailyWord();
            }
        }
    }

    /**
     * idSelected is -1 right after any list load, so the edit dialog opens only after a row has
     * been tapped since then.
     */
    public void onEditButtonClick(View view) {
        if (idSelected == -1) {
            Toast.makeText(getApplicationContext(), "Bitte wählen Sie ein Wort aus!", Toast.LENGTH_LONG).show();
        } else {
            Dialog editDialog = new Dialog(this);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setCancelable(true);
            editDialog.setContentView(R.layout.edit_dictionary);

            EditText myTranslationEditText = editDialog.findViewById(R.id.my_translation_editText);
            Button ok_btn = editDialog.findViewById(R.id.ok_button);
            Button cancel_btn = editDialog.findViewById(R.id.cancel_button);

            myTranslationEditText.setText(myTranslationSelected);
            myTranslationEditText.setSelection(myTranslationEditText.getText().length());

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String enteredTranslation = myTranslationEditText.getText().toString().trim();

                    dbHelper.updateWord(tableName, idSelected, enteredTranslation);
                    // The list position is taken as the id minus one, matching the position saved
                    // on a row tap; for example, editing row id 40 scrolls back to position 39.
                    int firstPos = idSelected - 1;
                    // loadDictionaryData resets idSelected to -1 through setCursorAdapter, which
                    // is why the position is captured before the reload and the id is restored
                    // after it.
                    loadDictionaryData();
                    idSelected = firstPos + 1;   // to keep the highlighted item background
                    wordAdapter.notifyDataSetChanged();
                    wordListView.setSelection(firstPos);
                    // Re-reads the daily word, so the sheet shows the new personal text if the
                    // edited row is the daily word.
                    getDailyWord();

                    editDialog.dismiss();

                    showAnInterstitialAd();
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.cancel();
                }
            });

            editDialog.show();
            Window window = editDialog.getWindow();
            // The layout size is set after show, once the dialog window holds its content, to
            // stretch it to full width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Every keystroke re-queries the list; returning false keeps the SearchView's own default
     * handling.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        displayResults(query);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        displayResults(query);
        return false;
    }

    @Override
    public boolean onClose() {
        displayResults("");
        return false;
    }

    /**
     * An empty query reloads the full table and scrolls to the saved position. Any other text
     * replaces the cursor with search results for the current table and translation column,
     * closing the old cursor first.
     */
    private void displayResults(String query) {
        if (query.isEmpty()) {
            MyPreferenceManager preferenceManager = new MyPreferenceManager(this);
            int currentWord = preferenceManager.getCurrentWord();

            loadDictionaryData();
            wordListView.setSelection(currentWord);
        } else {
            if (wordCursor != null) {
                wordCursor.close();
                wordCursor = null;
            }
            wordCursor = dbHelper.searchByWord(tableName, columnName, query);
            setCursorAdapter();
        }
    }

    /**
     * Hides the keyboard, closes the previous cursor so only one stays open, queries all rows of
     * tableName and installs a fresh adapter. Callers set the scroll position afterwards.
     */
    public void loadDictionaryData() {
        hideKeyboard(this);

        if (wordCursor != null) {
            wordCursor.close();
            wordCursor = null;
        }

        wordCursor = dbHelper.getWordList(tableName);
        setCursorAdapter();
    }

    /**
     * A new adapter is built on every load, so rows are drawn with the current columnName and
     * currentLevel.
     */
    private void setCursorAdapter() {
        idSelected = -1;    // must be -1 to make sure there will be no items highlighted after loading the list

        wordAdapter = new CustomCursorAdapter(this, wordCursor, 0);
        wordListView.setAdapter(wordAdapter);
    }

    /**
     * hideSoftInputFromWindow needs a window token, so a temporary View stands in when nothing has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called from onResume. A stored date of "" (never set) or any date other than today draws a
     * new random word, and the word is then loaded and shown either way.
     */
    public void updateDailyWord() {
        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);
        String date = preferenceManager.getWordUpdateDate();

        if (!date.equals("")) {
            // Get the current date
            Calendar cal = Calendar.getInstance();
            Date cDate = cal.getTime();
            // Dates are compared as text, so this pattern and locale must match the ones in
            // getRandomWord for the same day to give equal strings.
            DateFormat mFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String currentDate = mFormat.format(cDate);

            // If the days are different, find a new random word to set it as the daily word.
            if (!currentDate.equals(date)) {
                getRandomWord();
            }
        } else {
            getRandomWord();
        }

        // Set the TextView with the daily word in it
        getDailyWord();
    }

    /**
     * Picks a row id in 1..wordNum: Math.random() lies in [0,1), so for wordNum 100 a draw of
     * 0.999 gives 99 + 1 = 100 and a draw of 0.0 gives 1. It stores the id and today's date, so
     * updateDailyWord keeps this word until the day changes.
     */
    public void getRandomWord() {
        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);

        int wordNum = dbHelper.getWordCount(tableName);
        dailyWordId = (int) (Math.random() * wordNum) + 1;

        preferenceManager.setDailyWordId(dailyWordId);

        // Get the date today
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        DateFormat mFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String currentDate = mFormat.format(date);

        preferenceManager.setWordUpdateDate(currentDate);
    }

    /**
     * Reads Word, the current translation column and MyTranslation from the cursor without moving
     * it, so it relies on getWord returning a cursor placed on the row. It then sets the strip
     * text and shows or hides the strip according to the stored flag.
     */
    public void getDailyWord() {
        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);

        dailyWordId = preferenceManager.getDailyWordId();
        Cursor cursor = dbHelper.getWord(tableName, dailyWordId);

        dailyWord = cursor.getString(cursor.getColumnIndexOrThrow("Word"));
        dailyTranslation = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        dailyMyTranslation = cursor.getString(cursor.getColumnIndexOrThrow("MyTranslation"));
        cursor.close();

        dailyWordTextView.setText(dailyWord);
        isDailyWord = preferenceManager.getIsDailyWord();

        if (isDailyWord) {
            dailyWordLayout.setVisibility(View.VISIBLE);
        } else {
            dailyWordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The sheet uses the values cached by the last getDailyWord call rather than a fresh query.
     */
    public void onDailyWordClick(View view) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.daily_word_bottom_sheet);

        TextView word_txt = dialog.findViewById(R.id.daily_word_txt);
        TextView translation_txt = dialog.findViewById(R.id.daily_translation_txt);
        TextView myTranslation_txt = dialog.findViewById(R.id.daily_my_translation_txt);
        Button cancel_btn = dialog.findViewById(R.id.cancel_button);

        word_txt.setTextColor(0xFFFF2600);
        word_txt.setTextSize(18);
        word_txt.setText(dailyWord);

        translation_txt.setTextColor(0xFF0433FF);
        translation_txt.setTextSize(18);
        translation_txt.setText(dailyTranslation);

        myTranslation_txt.setTextSize(18);
        myTranslation_txt.setText(dailyMyTranslation);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right-to-left languages get right-aligned translation text.
        if (currentLanguage.equals("Arabic") || currentLanguage.equals("Farsi")) {
            params.gravity = Gravity.RIGHT;
            translation_txt.setVisibility(View.VISIBLE);
            myTranslation_txt.setTextColor(0xFF404040);
        } else if (currentLanguage.equals("Custom")) {
            // In Custom mode columnName is MyTranslation, so the translation line would repeat the
            // personal text. It is hidden, and the personal text takes the blue translation colour
            // instead.
            params.gravity = Gravity.LEFT;
            translation_txt.setVisibility(View.GONE);
            myTranslation_txt.setTextColor(0xFF0433FF);
        } else {
            params.gravity = Gravity.LEFT;
            translation_txt.setVisibility(View.VISIBLE);
            myTranslation_txt.setTextColor(0xFF404040);
        }
        translation_txt.setLayoutParams(params);

        // An empty personal translation hides its line.
        if (dailyMyTranslation.equals("")) {
            myTranslation_txt.setVisibility(View.GONE);
        } else {
            myTranslation_txt.setVisibility(View.VISIBLE);
        }

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showAnInterstitialAd();
            }
        });

        dialog.show();
    }

    /**
     * Hides the strip only for now. The stored flag is unchanged, so the next getDailyWord can
     * show the strip again.
     */
    public void onDailyCloseButtonClick(View view) {
        dailyWordLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the system create-document picker with a suggested name. The chosen Uri comes back
     * through createFileActivityResultLauncher to onFileCreated.
     */
    private void createSqliteFile() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        intent.putExtra(Intent.EXTRA_TITLE, "myTranslations.db");

        createFileActivityResultLauncher.launch(intent);
    }

    /**
     * The order matters: remove any leftover working copy, copy the main database, cut it down to
     * personal translations, then write it to the Uri.
     */
    public void onFileCreated(Uri uri) {
        removeDBFile();
        copyDatabase();
        modifyDatabase();
        copyDatabaseToFile(uri);
    }

    /**
     * Deletes the working file myTranslations.db from the databases folder beside the app's files
     * folder, if it exists.
     */
    private void removeDBFile() {
        String DB_PATH = getFilesDir().getParent() + "/databases/";

        File oldDB = new File(DB_PATH + "myTranslations.db");
        if (oldDB.exists()) {
            oldDB.delete();
        }
    }

    /**
     * Copies Wortschatz.db byte for byte to myTranslations.db in 1 KB chunks; on an IOException
     * the stack trace is printed and the method returns.
     */
    private void copyDatabase() {
        String DB_PATH = getFilesDir().getParent() + "/databases/";
        InputStream myInput;
        try {
            myInput = new FileInputStream(DB_PATH + "Wortschatz.db");
            String outFileName = DB_PATH + "myTranslations.db";
            OutputStream myOutput = new FileOutputStream(outFileName);
            //Copy the database into the destination
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the copy into an export file: for each level, a myA1, myA2 or myB1 table holds only id
     * and myTranslation, and then the full tables are dropped. All six statements share one
     * transaction, so if any of them fails, none is committed and the copy keeps its original
     * tables.
     */
    private void modifyDatabase() {
        String DB_PATH = getFilesDir().getParent() + "/databases/";
        try {
            SQLiteDatabase myDatabase = SQLiteDatabase.openDatabase(DB_PATH + "myTranslations.db", null, SQLiteDatabase.OPEN_READWRITE);

            myDatabase.beginTransaction();
            boolean failure = false;
            try {
                myDatabase.execSQL("CREATE TABLE myA1 AS SELECT id, myTranslation FROM A1;");
                myDatabase.execSQL("CREATE TABLE myA2 AS SELECT id, myTranslation FROM A2;");
                myDatabase.execSQL("CREATE TABLE myB1 AS SELECT id, myTranslation FROM B1;");

                myDatabase.execSQL("DROP TABLE A1;");
                myDatabase.execSQL("DROP TABLE A2;");
                myDatabase.execSQL("DROP TABLE B1;");

            } catch (SQLiteException e) {
                Log.d("heeey", e.toString());
                failure = true;
            }

            // Only a run without exceptions is marked successful; otherwise endTransaction rolls
            // everything back.
            if (!failure)
                myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();

            myDatabase.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the cut-down copy to the document Uri through the content resolver and confirms with
     * a toast. On an IOException only the stack trace is printed and no toast appears.
     */
    private void copyDatabaseToFile(Uri uri) {
        try {
            String DB_PATH = getFilesDir().getParent() + "/databases/";

            InputStream myInput;
            myInput = new FileInputStream(DB_PATH + "myTranslations.db");

            OutputStream myOutput;
            myOutput = getContentResolver().openOutputStream(uri);

            //Copy the database into the destination
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

            Toast.makeText(getApplicationContext(), "Saved To Device!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system open-document picker for any file type; the result goes to onFileOpened.
     */
    private void importDB() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        openFileActivityResultLauncher.launch(intent);
    }

    /**
     * Copying, merging and deleting run on a background thread. The result comes back through
     * runOnUiThread, because the dialog, toasts and list may only be touched on the UI thread.
     */
    public void onFileOpened(Uri uri) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setTitle("Datei wird importiert");
        pDialog.setMessage("Bitte warten..");
        pDialog.setCancelable(true);
        pDialog.show();

        new Thread(new Runnable() {
            public void run() {
                copyDatabaseFromFile(uri);
                boolean isFailed = readFromDB();
                // The working copy is deleted whether or not the merge worked.
                removeDBFile();

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        // On success the list reloads so that the merged personal translations
                        // appear.
                        if (!isFailed) {
                            loadDictionaryData();
                            Toast.makeText(getApplicationContext(), "Imported successfully!", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getApplicationContext(), "Error while importing data from the file!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the picked document's bytes over myTranslations.db in the databases folder, so
     * readFromDB can attach it by path.
     */
    private void copyDatabaseFromFile(Uri uri) {
        try {
            String DB_PATH = getFilesDir().getParent() + "/databases/";

            InputStream myInput;
            myInput = getContentResolver().openInputStream(uri);

            String outFileName = DB_PATH + "myTranslations.db";

            OutputStream myOutput;
            myOutput = new FileOutputStream(outFileName);

            //Copy the database into the destination
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges custom translations from the imported file into the open database. The file is
     * attached first, because older SQLite refuses ATTACH inside a transaction. The myA* tables
     * are then created, used and dropped in one transaction. Any SQLiteException rolls all of it
     * back, and the method then returns true.
     */
    public boolean readFromDB() {
        boolean failure;

        SQLiteDatabase myDatabase = dbHelper.getDatabase();
        String DB_PATH = getFilesDir().getParent() + "/databases/";
        String importDBPath = DB_PATH + "myTranslations.db";

        try {
            myDatabase.execSQL("ATTACH DATABASE '" + importDBPath + "' AS db_my;");
            myDatabase.beginTransaction();
            myDatabase.execSQL("CREATE TABLE myA1 AS SELECT * FROM db_my.myA1;");
            myDatabase.execSQL("CREATE TABLE myA2 AS SELECT * FROM db_my.myA2;");
            myDatabase.execSQL("CREATE TABLE myB1 AS SELECT * FROM db_my.myB1;");

            // Each correlated subquery sets a row's personal translation to the value with the
            // same id in the imported table; SQL gives NULL to a row whose id has no match.
            myDatabase.execSQL("update A1 set myTranslation = (select myTranslation from myA1 where id=A1.id);");
            myDatabase.execSQL("update A2 set myTranslation = (select myTranslation from myA2 where id=A2.id);");
            myDatabase.execSQL("update B1 set myTranslation = (select myTranslation from myB1 where id=B1.id);");

            // Dropping the temporary tables inside the same transaction leaves the main database's
            // schema as it was before the import.
            myDatabase.execSQL("DROP TABLE myA1;");
            myDatabase.execSQL("DROP TABLE myA2;");
            myDatabase.execSQL("DROP TABLE myB1;");

            failure = false;
        } catch (SQLiteException e) {
            Log.d("heeey", e.toString());
            failure = true;
        }

        if (!failure)
            myDatabase.setTransactionSuccessful();
        // a file that failed to attach never began the transaction
        if (myDatabase.inTransaction())
            myDatabase.endTransaction();

        myDatabase.close();

        return failure;
    }

    /**
     * Stops any speech in progress when the screen is left.
     */
    @Override
    public void onPause() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
        super.onPause();
    }

    /**
     * Releases the speech engine together with the activity.
     */
    @Override
    public void onDestroy() {
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Re-checks purchases when billing is already connected, and renews the daily word if the day
     * changed while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mBillingClient != null && mBillingClient.isReady()) {
            queryPurchases();
        }

        updateDailyWord();
    }

    /**
     * Builds the settings dialog anew on each click, so the price text, the remove-ads visibility
     * and the checkbox reflect the current state.
     */
    public void onSettingsButtonClick(View view) {
        final Dialog moreDialog = new Dialog(MainActivity.this);
        moreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreDialog.setCancelable(true);
        moreDialog.setContentView(R.layout.settings_dialog);

        final CheckBox dailyWordCheckBox = moreDialog.findViewById(R.id.daily_word_checkbox);
        Button export_btn = moreDialog.findViewById(R.id.export_button);
        Button import_btn = moreDialog.findViewById(R.id.import_button);
        Button removeAds_btn = moreDialog.findViewById(R.id.remove_ads_button);
        Button rateApp_btn = moreDialog.findViewById(R.id.rate_app_button);
        Button info_btn = moreDialog.findViewById(R.id.help_button);
        Button policy_btn = moreDialog.findViewById(R.id.policy_button);
        Button cancel_btn = moreDialog.findViewById(R.id.cancel_button);

        // The price is empty until product details arrive; after that it is shown on a second line
        // of the button.
        String productPrice = getProductPrice();
        CharSequence moreBtnTxt;
        if (!productPrice.equals("")) {
            moreBtnTxt = "Remove Ads\n" + productPrice;
        } else {
            moreBtnTxt = "Remove Ads";
        }
        removeAds_btn.setText(moreBtnTxt);

        if (mIsPremium) {
            removeAds_btn.setVisibility(View.GONE);
        } else {
            removeAds_btn.setVisibility(View.VISIBLE);
        }

        if (isDailyWord) {
            dailyWordCheckBox.setChecked(true);
        } else {
            dailyWordCheckBox.setChecked(false);
        }

        // Saves the new flag, then calls getDailyWord, which reads it back to show or hide the
        // strip.
        dailyWordCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isDailyWord = dailyWordCheckBox.isChecked();

                MyPreferenceManager preferenceManager = new MyPreferenceManager(MainActivity.this);
                preferenceManager.setIsDailyWord(isDailyWord);

                getDailyWord();

                moreDialog.dismiss();
            }
        });

        // Each action closes the dialog first and then starts its own flow.
        export_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
                createSqliteFile();
            }
        });

        import_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
                importDB();
            }
        });

        removeAds_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
                doPurchase(PRODUCT_ID);
            }
        });

        rateApp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();

                // Opens the store page for this package. A failing startActivity, for example when
                // no app handles the link, is printed and ignored.
                final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Help");
                alertDialogBuilder.setMessage("In this app you find the whole German vocabulary that you need to know in order to get the A1, A2, or B1 certificate.\n\n" +
                        "The words are listed in an alphabetic order. You can browse or search a word in the list, tap the desired word to see its translation in the selected language. " +
                        "Currently, the available languages are English, Arabic, Farsi, and Italian. You can also add your own translation or notes to the words. The search tool finds the text in both word and translations." +
                        " Tap the audio button to hear the pronunciation of the word.\n\n" +
                        "Also the app shows a daily word from the level selected to help you memorise one word every day." +
                        "\n\nNote that your custom translations remain saved as long as the app is installed on your device. " +
                        "To prevent losing your data, you need to export your translations before you delete the app, and then you can import them again after reinstalling the app." +
                        "\n\nIn order to export your custom translations, tap the \"Export My Translations\" in the app menu and choose a location where to save the file. " +
                        "In order to import the file into the app, tap the \"Import My Translations\" in the app menu and select the exported file through the system file picker."
                );
                alertDialogBuilder.setCancelable(true);

                // set positive button
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // create & show the alert dialog
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        policy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();

                // Same pattern as the rating button: open the page, print and ignore any failure
                // to start it.
                final Uri uri = Uri.parse("http://developer.example/PolicyFiles/policy_wortschatz_deutsch_a1_a2_b1.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.cancel();
            }
        });

        moreDialog.show();
    }

    /**
     * Pending purchases are enabled, and this activity receives purchase updates through
     * onPurchasesUpdated. On a successful connection, product details are requested and premium
     * status is recomputed.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts();
                    setIsPremium(false);        // set true manually to debug remove Ads
                    // queryPurchases runs after the reset to false, so an owned product sets
                    // premium back to true through handlePurchase and doRemoveAds.
                    queryPurchases();
                }
            }
        });
    }

    /**
     * Asks for the details of the single in-app product; only an OK response replaces
     * mProductDetailsList.
     */
    private void getAvailableProducts() {
        if (mBillingClient.isReady()) {
            List<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PRODUCT_ID)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK){
                        mProductDetailsList = productDetailsList;
                    }
                }
            });
        }
    }

    /**
     * Reads the one-time offer price of the first product. requireNonNull throws a
     * NullPointerException if that product has no one-time offer.
     */
    public String getProductPrice() {
        String formattedPrice = "";
        if (mProductDetailsList.size() > 0) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = mProductDetailsList.get(0).getOneTimePurchaseOfferDetails();
            Objects.requireNonNull(oneTimePurchaseOfferDetails);
            formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
        }
        return formattedPrice;
    }

    /**
     * Lists owned in-app purchases and passes each one to handlePurchase; responses other than OK
     * are ignored.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            for (Purchase purchase : list) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Launches the purchase flow only for a product whose details have already loaded; if none
     * match, the click does nothing.
     */
    private void doPurchase(String productId) {
        for (ProductDetails productDetails : mProductDetailsList) {
            if (productId.equals(productDetails.getProductId())) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                mBillingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    /**
     * Called by the billing client after a purchase flow; only an OK result with a non-null list
     * is processed.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            int responseCode = billingResult.getResponseCode();
        }
    }

    /**
     * Only the purchased state counts, so pending purchases are skipped until a later query or
     * update reports them as purchased. Only the purchase's first product id is compared.
     * Unacknowledged purchases are acknowledged with their token, and the result arrives at
     * onAcknowledgePurchaseResponse.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (PRODUCT_ID.equals(purchase.getProducts().get(0))) {
                doRemoveAds();
            }

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        } else {
            int purchaseState = purchase.getPurchaseState();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            Log.d("Hurraaaay", "Purchase acknowledged!");
        }
    }

    /**
     * Updates the field and the stored preference together, so the next launch starts from the
     * same value.
     */
    public void setIsPremium(boolean isPremium) {
        mIsPremium = isPremium;
        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);
        preferenceManager.setIsPremium(mIsPremium);
    }

    /**
     * Hides the banner and stores premium. An interstitial that is already loaded stays in memory,
     * but showAnInterstitialAd checks mIsPremium first.
     */
    public void doRemoveAds() {
        findViewById(R.id.adView).setVisibility(View.GONE);
        setIsPremium(true);
    }

    /**
     * QUEUE_FLUSH drops anything still queued, so only the latest word plays. The four-argument
     * speak, available from API 21, takes the activity's hash code as utterance id; older versions
     * pass the id in a map.
     */
    private void textToSpeech(String text) {
        // Select the correct API level to use for the API call as the older function is deprecated in the new API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String utteranceId = this.hashCode() + "";
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
        }
    }

    /**
     * Counts launches in preferences. On the tenth it requests the in-app review flow, stores a
     * count of 0 and marks the review as asked, so this block never runs again. Example: a stored
     * count of 9 becomes 10, the review is requested and 0 is stored. Errors inside the task are
     * printed and ignored.
     */
    public void askRating() {
        MyPreferenceManager preferenceManager = new MyPreferenceManager(this);
        if (!preferenceManager.getHasAskedRating()) {
            int launchCount = preferenceManager.getLaunchCount() + 1;
            if (launchCount == 10) {
                // Create an instance of a review manager
                ReviewManager manager = ReviewManagerFactory.create(this);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    try {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                            flow.addOnCompleteListener(task2 -> {
                                // The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                            });
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                });
                launchCount = 0;
                preferenceManager.setHasAskedRating(true);
            }
            preferenceManager.setLaunchCount(launchCount);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Binds rows from the current cursor. A row shows a letter header when its id starts a
     * section, and only the row whose id equals idSelected is expanded with translations and the
     * sound button.
     */
    public class CustomCursorAdapter extends CursorAdapter {

        private LayoutInflater cursorInflater;
        private Context context;

        /**
         * Keeps the inflater for newView and the context for the row click handler.
         */
        public CustomCursorAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, flags);
            cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // newView only inflates the row layout; all content and styling comes from bindView,
            // which also runs for recycled views.
            return cursorInflater.inflate(R.layout.word_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView letter_txt = view.findViewById(R.id.letter_txt);
            final TextView word_txt = view.findViewById(R.id.word_txt);
            TextView translation_txt = view.findViewById(R.id.translation_txt);
            TextView myTranslation_txt = view.findViewById(R.id.my_translation_txt);
            ImageButton sound_btn = view.findViewById(R.id.sound_button);

            // CursorAdapter needs an _id column, and here it also serves as the row's identity for
            // selection and for the section lookup.
            final int rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            final String word = cursor.getString(cursor.getColumnIndexOrThrow("Word"));
            final String translation = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
            final String myTranslation = cursor.getString(cursor.getColumnIndexOrThrow("MyTranslation"));

            // The level picks which section list to search. A row id that is not in that list
            // gives -1, which hides the header.
            int index;
            if (currentLevel == 0) {
                index = letterIdList1.indexOf(rowId);
            } else if (currentLevel == 1) {
                index = letterIdList2.indexOf(rowId);
            } else {
                index = letterIdList3.indexOf(rowId);
            }

            if (index == -1) {
                letter_txt.setText("");
                letter_txt.setVisibility(View.GONE);
            } else {
                letter_txt.setText(letterList.get(index));
                letter_txt.setVisibility(View.VISIBLE);
            }
            word_txt.setText(word);
            translation_txt.setText(translation);
            myTranslation_txt.setText(myTranslation);

            // myTranslationSelected is set only here, so the edit dialog shows the personal text
            // of the highlighted row as it was last drawn.
            if (rowId == idSelected) {
                myTranslationSelected = myTranslation;
                view.setBackgroundColor(0xFFFBF2E0);
                sound_btn.setVisibility(View.VISIBLE);
                word_txt.setTextColor(0xFFFF2600);
                word_txt.setTypeface(null, Typeface.BOLD);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (currentLanguage.equals("Arabic") || currentLanguage.equals("Farsi")) {
                    params.gravity = Gravity.RIGHT;
                    translation_txt.setVisibility(View.VISIBLE);
                    myTranslation_txt.setTextColor(0xFF404040);
                } else if (currentLanguage.equals("Custom")) {
                    params.gravity = Gravity.LEFT;
                    translation_txt.setVisibility(View.GONE);
                    myTranslation_txt.setTextColor(0xFF0433FF);
                } else {
                    params.gravity = Gravity.LEFT;
                    translation_txt.setVisibility(View.VISIBLE);
                    myTranslation_txt.setTextColor(0xFF404040);
                }
                translation_txt.setLayoutParams(params);

                if (myTranslation.equals("")) {
                    myTranslation_txt.setVisibility(View.GONE);
                } else {
                    myTranslation_txt.setVisibility(View.VISIBLE);
                }
            } else {
                // Unselected rows are reset in full, because a recycled view may still carry the
                // highlighted look.
                view.setBackgroundColor(0xFFFFFFFF);
                sound_btn.setVisibility(View.GONE);
                word_txt.setTextColor(0xFF000000);
                word_txt.setTypeface(null, Typeface.NORMAL);
                translation_txt.setVisibility(View.GONE);
                myTranslation_txt.setVisibility(View.GONE);
            }

            // The listener captures this row's word, so a tap speaks the word that was bound to
            // this view.
            sound_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mTextToSpeech != null) {
                        mTextToSpeech.stop();
                    }

                    textToSpeech(word);
                }
            });

            // A tap stops speech, makes this row the selected one, saves its list position as id
            // minus one, and redraws all rows so the highlight moves. It also counts toward the
            // interstitial.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTextToSpeech != null) {
                        mTextToSpeech.stop();
                    }

                    idSelected = rowId;
                    MyPreferenceManager preferenceManager = new MyPreferenceManager(context);
                    preferenceManager.setCurrentWord(idSelected - 1);
                    wordAdapter.notifyDataSetChanged();

                    showAnInterstitialAd();
                }
            });
        }
    }
}
