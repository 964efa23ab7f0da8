/*
 * List screen for installing a meter theme into the day/night slot named by the launching intent's
 * "type" extra. On API 19 and above the list starts with two import rows, one for a zip and one
 * for a legacy folder. Themes from ThemeManager's cache follow, plus a list fetched by a timer
 * task. Every install path wipes the slot with deleteOldThemeFiles, copies or unzips into
 * ThemeManager's theme directory, then runs the same reload, cache-clear and broadcast sequence.
 * On failure, activateThemeType installs a default theme for the slot. Messages go through
 * showMessage, which needs the handler created in onCreate.
 */
package org.soltetec.torque.theme;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;
import java.util.zip.ZipException;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.StorageDocument;
import unnamed.AppState;
import unnamed.AlarmMonitor;
import unnamed.BackgroundTask;
import unnamed.BitmapUtils;
import unnamed.DialogCancelHandler;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import unnamed.ListAdapter2;
import unnamed.MeterTheme;
import unnamed.TaskRunnable;
import unnamed.ThemeHelper;
import unnamed.ThemeInfo;
import unnamed.ThemeListFetchTask;
import unnamed.ThemeManager;
import unnamed.Translator;
import unnamed.UpdateTask;
import unnamed.AndroidUtils;
import unnamed.DiskCache;
import unnamed.Helpers;

public class ThemeManagement extends ListActivity {
    /**
     * Translated once and compared with the clicked item's title in onMenuItemSelected, so the
     * menu item and that check must share this string.
     */
    public static final String refreshTitle = Translator.translate("Refresh");
    public ListAdapter2 themeAdapter;
    public Handler handler;
    /**
     * Selects the directory that every delete and install targets; it stays "day" until onCreate
     * reads the intent extra.
     */
    public String themeType = "day";
    /**
     * This row and legacyImportItem are sentinel rows, matched by reference in onListItemClick to
     * start an import instead of a download.
     */
    public MeterTheme importZipItem;
    public MeterTheme legacyImportItem;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3228 is the zip picker and 3339 the legacy folder picker, both started in
        // onListItemClick. A resultCode of -1 is Activity.RESULT_OK.
        if (requestCode != 3228) {
            if (requestCode == 3339 && resultCode == -1) {
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        AndroidUtils.appContext.getContentResolver();
                        StorageDocument documentFile = StorageDocument.open(this, uri);
                        boolean containsProperties = false;
                        // Looks only for a properties.txt entry at the top level. If reading a
                        // name throws, the scan stops and the folder is treated as lacking the
                        // file.
                        for (StorageDocument df : documentFile.listEntries()) {
                            try {
                                if ("properties.txt".equals(df.getName()) || "properties.txt".equalsIgnoreCase(df.getName())) {
                                    containsProperties = true;
                                    break;
                                }
                            } catch (Throwable e2) {
                                ErrorReporter.logThrowable(e2);
                                break;
                            }
                        }

                        if (!containsProperties) {
                            showMessage(Translator.translate("Unable to change theme: ") + Translator.translate("Theme is missing properties.txt file"));
                        } else {
                            // The old files are removed before copying, so nothing from the
                            // previous theme mixes with the new one.
                            deleteOldThemeFiles();

                            DialogUtils.copyDirectory(documentFile, ThemeManager.getThemeDir(themeType), false);
                            // This refresh sequence also appears in the zip path and the pre-Q
                            // legacy path; keep all three copies in step when changing it.
                            FrontPage.reload();
                            FrontPage.setCurrentThemeType(null);
                            BitmapUtils.clearCache();
                            FrontPage.reload();
                            FrontPage.broadcastAction("org.soltetec.torque.THEME_CHANGED");

                            showMessage("Theme changed");

                        }
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                        AppState.logger.logException(e);
                        showMessage(Translator.translate("Unable to change theme: ") + e.getMessage() + Translator.translate("unknown issue with file"));
                        // By this point the slot may already be emptied, so a default theme is
                        // activated for it.
                        activateThemeType();
                    }
                } else {
                    FrontPage.showMessage(1, 3, this, Translator.translate("Unable to import the file"));
                }
            }
        } else if (resultCode == -1) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // try-with-resources closes the picked stream whether unzipping succeeds or
                    // throws.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {

                        deleteOldThemeFiles();
                        DialogUtils.unzipStream(ThemeManager.getThemeDir(themeType), in);
                        FrontPage.reload();
                        FrontPage.setCurrentThemeType(null);
                        BitmapUtils.clearCache();
                        FrontPage.reload();
                        FrontPage.broadcastAction("org.soltetec.torque.THEME_CHANGED");

                        showMessage("Theme changed");


                    }
                } catch (ZipException e) {
                    e.getMessage();
                    AppState.logger.logException(e);
                    showMessage(Translator.translate("Unable to parse theme: ") + e.getMessage() + Translator.translate(" - corrupt zip. Try downloading again."));
                    activateThemeType();
                    return;
                } catch (Throwable e) {
                    e.getMessage();
                    AppState.logger.logException(e);
                    showMessage(Translator.translate("Unable to change theme: ") + e.getMessage() + Translator.translate("unknown issue with zip file"));
                    activateThemeType();
                    return;
                }
            } else {
                FrontPage.showMessage(1, 3, this, Translator.translate("Unable to import the file"));
                return;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);

        AppState.initialize(getApplicationContext(), this);

        FrontPage.broadcastAction("org.soltetec.torque.THEME_QUERY");

        setTitle(Translator.translate("Theme Manager - Select a theme"));

        // Neither import row has an author, and both use the edit-pen drawable as their list
        // image.
        importZipItem = new MeterTheme();
        importZipItem.themeAuthor = "";
        importZipItem.themeName = "Import from zip file...";
        importZipItem.themeDescription = Translator.translate("Choose a theme zip file from your device");
        importZipItem.background = BitmapUtils.decodeResource(getResources(), R.drawable.ic_editpen, BitmapUtils.defaultConfig);

        legacyImportItem = new MeterTheme();
        legacyImportItem.themeAuthor = "";
        legacyImportItem.themeName = "Import from legacy(old) .torque folder...";
        legacyImportItem.themeDescription = Translator.translate("Loads an old torque .theme from legacy storage (use this if you are using old theme apps and encourage the theme author to update!)");
        legacyImportItem.background = BitmapUtils.decodeResource(getResources(), R.drawable.ic_editpen, BitmapUtils.defaultConfig);


        if (themeAdapter == null) {
            themeAdapter = new ListAdapter2(this);
        }

        setListAdapter(themeAdapter);

        handler = new Handler();

        getWindow().setBackgroundDrawableResource(R.drawable.background);
        // A transparent list background and cache colour hint let the window drawable show
        // through, including while scrolling.
        getListView().setBackgroundColor(0);
        getListView().setCacheColorHint(0);

        loadThemes(true);

        // The launching intent must carry an extras bundle; without one, getExtras() returns null
        // and this line throws.
        themeType = getIntent().getExtras().getString("type");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(refreshTitle).setIcon(android.R.drawable.ic_menu_revert);
        return true;
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The cast relies on items being a Vector, which loadThemes assigns.
        MeterTheme selectedItem = (MeterTheme) ((Vector) themeAdapter.items).elementAt(position);
        if (selectedItem != null) {
            if (selectedItem == importZipItem) {
                DialogUtils.startOpenDocument("application/zip", this, 3228);
            } else if (selectedItem == legacyImportItem) {
                // Android 10 (Q) restricts direct paths on shared external storage, so the user
                // picks the folder through a document picker and the result returns via
                // onActivityResult. Older versions copy the folder directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    DialogUtils.pickDirectory(".torque/themeDir", this, 3339);
                } else {
                    try {
                        deleteOldThemeFiles();
                        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + ".torque" + File.separator + "themeDir");
                        DialogUtils.copyDirectory(directory, ThemeManager.getThemeDir(themeType), false);
                        FrontPage.reload();
                        FrontPage.setCurrentThemeType(null);
                        BitmapUtils.clearCache();
                        FrontPage.reload();
                        FrontPage.broadcastAction("org.soltetec.torque.THEME_CHANGED");

                        showMessage("Theme changed");

                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                        AppState.logger.logException(e);
                        showMessage(Translator.translate("Unable to change theme: ") + e.getMessage() + Translator.translate("unknown issue with file"));
                        activateThemeType();
                    }
                }
            } else {
                // Themes with an id run UpdateTask on a one-shot Timer; others run it on the
                // background runner. The two calls differ in the scheduler and in the number
                // passed to UpdateTask.
                if (selectedItem.themeId != null) {
                    final ProgressDialog dialog = ProgressDialog.show(this, Translator.translate("Please wait..."),
                            Helpers.appendBoth(new StringBuilder().append(Translator.translate("Downloading theme '")), selectedItem.themeName, "'"), true);
                    dialog.setIndeterminate(false);
                    Timer timer = new Timer();
                    // A delay of 0 runs the task at once on the timer's own thread; the timer is
                    // also passed to the task.
                    timer.schedule(new UpdateTask(this, selectedItem, dialog, timer, 3), 0);
                } else {
                    final ProgressDialog dialog = ProgressDialog.show(this, Translator.translate("Please wait..."),
                            Helpers.appendBoth(new StringBuilder().append(Translator.translate("Downloading theme '")), selectedItem.themeName, "'"), true);
                    dialog.setIndeterminate(false);
                    DialogUtils.runInBackground(new UpdateTask(this, selectedItem, dialog, null, 4));
                }
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (refreshTitle.equals(item.getTitle())) {
            loadThemes(false);
        }
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        themeType = intent.getExtras().getString("type");
    }

    @Override
    public final void onResume() {
        super.onResume();

        AlarmMonitor.onActivityChanged(this);
    }

    /**
     * Reads the preview bytes from the disk cache, passing an age of 60*60*1000 = 3,600,000 ms. On
     * a miss, it reads previewUrl through the content resolver and writes the bytes back to the
     * cache. Any failure, including a failed decode, is logged and returns null. The method is
     * synchronized, so only one preview load runs at a time per activity.
     */
    public final synchronized Bitmap loadThemeBitmap(ThemeInfo themeInfo) {
        try {

            byte[] data = (byte[]) DiskCache.read(themeInfo.previewUrl, 60L * 60L * 1000L);
            if (data == null) {

                data = DialogUtils.readStream(AndroidUtils.appContext.getContentResolver().openInputStream(Uri.parse(themeInfo.previewUrl)));

                DiskCache.write(data, themeInfo.previewUrl);
            }

            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        return null;
    }

    public final void loadThemes(boolean cached) {
        // Assigning a new Vector and notifying clears the visible list before any rows are
        // re-added.
        themeAdapter.items = new Vector<>();
        themeAdapter.notifyDataSetChanged();
        // The two import rows are added only on API level 19 and above.
        if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= 19) {
            themeAdapter.addTheme(importZipItem);
            themeAdapter.addTheme(legacyImportItem);
        }
        addCachedThemes();

        DialogUtils.runInBackground(new BackgroundTask(16, this));

        // The cancel listener receives the same timer that runs the fetch.
        final ProgressDialog dialog = ProgressDialog.show(this, Translator.translate("Downloading"), Translator.translate("Getting list of themes from server...."), true);
        final Timer timer = new Timer();
        dialog.setIndeterminate(false);
        dialog.setOnCancelListener(new DialogCancelHandler(3, timer));
        dialog.setCancelable(true);
        // cached is passed through to the fetch task: true when the screen opens, false from the
        // Refresh menu.
        timer.schedule(new ThemeListFetchTask(this, cached, dialog, timer), 0);
    }

    /**
     * Builds a row from each cached theme entry. Rows the Vector already contains are skipped, and
     * the preview bitmap is loaded on the calling thread. The row is then posted to the handler.
     * Each entry has its own try, so one bad entry does not stop the rest.
     */
    public final void addCachedThemes() {
        Collection themeInfoValues = ThemeManager.themeCache.values();
        Iterator iterator = themeInfoValues.iterator();
        while (iterator.hasNext()) {
            try {
                ThemeInfo themeInfo = (ThemeInfo) iterator.next();

                MeterTheme theme = new MeterTheme();
                theme.themeName = themeInfo.name;
                theme.themeVersion = themeInfo.version;
                theme.themeDescription = themeInfo.description;
                theme.themeTags = themeInfo.tags;
                if (!((Vector) themeAdapter.items).contains(theme)) {
                    theme.background = loadThemeBitmap(themeInfo);
                    handler.post(new TaskRunnable(this, theme, 23));
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }
    }

    public final void deleteOldThemeFiles() {
        // Removes the known theme files from the current slot's directory, then clears
        // ThemeManager's state for that type.
        ThemeManager.themeZipFile.delete();
        // A leftover from an earlier rename is removed first, so the rename below has a free
        // target.
        new File(ThemeManager.getThemeDir(themeType), "backgroundold.jpg").delete();
        // If the background can't be deleted, move it aside and remove it later
        if (!new File(ThemeManager.getThemeDir(themeType), "background.jpg").delete()) {
            new File(ThemeManager.getThemeDir(themeType), "background.jpg").renameTo(new File(ThemeManager.getThemeDir(themeType), "backgroundold.jpg"));
            if (!new File(ThemeManager.getThemeDir(themeType), "backgroundold.jpg").delete())
                new File(ThemeManager.getThemeDir(themeType), "backgroundold.jpg").deleteOnExit();
        }
        // The warning appears only if background.jpg still exists after both the delete and the
        // rename.
        if (new File(ThemeManager.getThemeDir(themeType), "background.jpg").exists())
            showMessage(Translator.translate("Failed to delete old background"));
        new File(ThemeManager.getThemeDir(themeType), "dial_background.png").delete();
        new File(ThemeManager.getThemeDir(themeType), "display_background.png").delete();
        new File(ThemeManager.getThemeDir(themeType), "properties.txt").delete();
        new File(ThemeManager.getThemeDir(themeType), "font.ttf").delete();
        ThemeManager.clearTheme(themeType);
    }

    public final void activateThemeType() {
        // A fresh default theme is tagged with the current slot's day/night mode and made current,
        // then the front page is reloaded for that type.
        MeterTheme meterTheme = ThemeManager.createDefaultTheme();
        meterTheme.dayNightMode = themeType;
        AppState.currentMeterTheme = meterTheme;
        FrontPage.reload();
        FrontPage.setCurrentThemeType(themeType);
    }


    /**
     * Posting through the handler lets background tasks call this, but it requires the handler,
     * which is null until onCreate runs.
     */
    public final void showMessage(String message) {
        handler.post(new TaskRunnable(this, message, 25));

    }
}
