/*
 * Builds the download screen. It inflates five buttons and a surah spinner, labels them from
 * string resources and from the reciters saved in MainActivity.sp, and starts a FileDownloader
 * queue when a button is pressed. Each click handler resets the shared counters currentSize,
 * errors and sizeUrls, builds a list of file names or codes, and turns each into a task with a
 * remote URL and a path under the app's files directory. It then shows a ProgressDialog that the
 * queue's listener advances and dismisses. getSurahs fills the spinner from the suras table, the
 * spinner stores the chosen surah in selected_surah, and getListOfSurah turns that surah's ayats
 * rows into six-digit codes for the two selected-surah buttons.
 */
package uniqu.apps.qurantvfree.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uniqu.apps.qurantvfree.Config;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;

public class DownloadFragment extends Fragment {
    /**
     * currentSize counts tasks that have reached a completed, paused, error or warn callback,
     * errors counts the failed ones, and sizeUrls holds the length of the current queue. The
     * listeners compare currentSize with sizeUrls to decide when to close the dialog. All five
     * handlers share these fields and reset them at the start of each run. selected_surah stays -1
     * until the spinner reports a choice and then holds the spinner position plus one.
     */
    private int currentSize = 0, errors = 0, sizeUrls = 0,
    selected_surah = -1;
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_download, container, false);
        //buttons to start downloding
        Button bDownloadBG = root.findViewById(R.id.bDownloadBG),
        bDownloadAllSurahsArab = root.findViewById(R.id.bDownloadAllSurahsArab),
        bDownloadSelectedSurahArab = root.findViewById(R.id.bDownloadSelectedSurahArab),
        bDownloadAllSurahsTranslate = root.findViewById(R.id.bDownloadAllSurahsTranslate),
        bDownloadSelectedSurahTranslate = root.findViewById(R.id.bDownloadSelectedSurahTranslate);
        Spinner spinnerSelectSurah = root.findViewById(R.id.spinnerSelectSurah);

        // When the language resource is "ar", the two translation buttons are hidden and disabled,
        // so only the background and Arabic downloads can be started.
        if (getString(R.string.language).equals("ar")) {
            bDownloadAllSurahsTranslate.setVisibility(View.GONE);
            bDownloadSelectedSurahTranslate.setVisibility(View.GONE);
            bDownloadAllSurahsTranslate.setEnabled(false);
            bDownloadSelectedSurahTranslate.setEnabled(false);
        }

        // Gives the background button the initial focus, so directional navigation starts from it.
        bDownloadBG.requestFocus();
        //check for availability of files and block/unblock the button
        List<String> bgNameFilesASARRAYLIST = Arrays.asList(getResources().getStringArray(R.array.bgNameFiles));
        // exists starts true and is ANDed with each check, so it stays true only when every listed
        // background file is already in the files directory. An empty bgNameFiles array also
        // leaves it true, which disables the button.
        boolean exists = true;
        for (int b = 0; b < bgNameFilesASARRAYLIST.size(); b++ )
            exists = exists && fileExists(bgNameFilesASARRAYLIST.get(b));

        // Once all the backgrounds are present, the button is disabled and labelled as downloaded.
        // Otherwise its label shows the size string.
        if (exists) {
            bDownloadBG.setEnabled(false);
            bDownloadBG.setText(getString(R.string.download_bg) + " (" + getString(R.string.downloaded) + ")");
        }
        else
            bDownloadBG.setText(getString(R.string.download_bg) + " (" + getString(R.string.size_bgs) + ")");

        // The saved reciter indexes pick display names from chteci and chteci_language, and each
        // index must lie inside its array. The click handlers later use the same preference keys
        // to pick folders from chteci_url and chteci_language_urls, so each name array must line
        // up with its URL array position by position. These names are read once, when the view is
        // built.
        String chtecySelectedArab = getResources().getStringArray(R.array.chteci)[MainActivity.sp.getInt("reciter_arab", Config.DEF_RECITER_ARAB)],
        chtecySelectedTranslate = getResources().getStringArray(R.array.chteci_language)[
                MainActivity.sp.getInt("reciter_translate", getResources().getInteger(R.integer.def_reciter_translate))
                ];

        // Each label carries a line break, so the reciter name sits on a second line under the
        // action text.
        bDownloadAllSurahsArab.setText(getString(R.string.download_all_surahs) + " (" + getString(R.string.arabic) + " )\n(" + chtecySelectedArab + ")");
        bDownloadSelectedSurahArab.setText(getString(R.string.download_selected_surah) + " (" + getString(R.string.arabic) + ")\n(" + chtecySelectedArab + ")");
        bDownloadAllSurahsTranslate.setText(getString(R.string.download_all_surahs) + " (" + getString(R.string.translate) + " )\n(" + chtecySelectedTranslate + ")");
        bDownloadSelectedSurahTranslate.setText(getString(R.string.download_selected_surah) + " (" + getString(R.string.translate) + ")\n(" + chtecySelectedTranslate + ")");

        bDownloadBG.setOnClickListener(v -> {
            // The counters are reset first because this run's listener compares them against this
            // run's list size.
            currentSize = 0;
            errors = 0;
            sizeUrls = 0;
            //create dialog
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.download_bg));
            // Because the dialog is cancelable, the back key only closes it. Only the Cancel
            // button below calls pauseAll.
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancel clears the stored task data, pauses every running task and then closes the
            // dialog. Each pause reaches the listener's paused callback, which only advances
            // currentSize.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().pauseAll();
                if (progressDialog.isShowing()) progressDialog.dismiss();
            });
            //create list of download files (bg wallpapers)
            List<String> listUrl = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.bgNameFiles)));
            // sizeUrls and the dialog maximum both equal the number of files, so the bar counts
            // files from 0 to that number, not bytes.
            sizeUrls = listUrl.size();
            progressDialog.setMax(listUrl.size());
            FileDownloader.getImpl().clearAllTaskData();
            //listener of downloader - change progress
            FileDownloadListener downloadListener = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    //connecting
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                // Each finished file advances currentSize. When the count reaches sizeUrls the
                // dialog closes; otherwise the bar and message are updated. Example with 3 files:
                // the first completes and shows 1/3. The second fails, so error raises currentSize
                // to 2 and errors to 1 without redrawing. The third completes, 3 equals sizeUrls,
                // and the dialog is dismissed.
                @Override
                protected void completed(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                    else {
                        // The isShowing check keeps late callbacks from redrawing a dialog that
                        // was already closed by Cancel or the back key.
                        if (progressDialog.isShowing()) {
                            progressDialog.setProgress(currentSize);
                            progressDialog.setMessage(getString(R.string.errors) + ":" + errors + "  " + getString(R.string.downloaded) + " " + currentSize + "/" + sizeUrls);
                        }
                    }
                }

                // A paused task, such as one stopped by Cancel, counts toward currentSize. It does
                // not test for the end of the queue or touch the dialog.
                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    currentSize++;
                }

                // A failure raises both currentSize and errors. The new error count shows in the
                // message only at the next completed callback that is not the last.
                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    currentSize++;
                    errors++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                // warn is treated as a finished task. It can close the dialog just as completed
                // does, but it never redraws the progress.
                @Override
                protected void warn(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                    //retrying
                }
            };

            // One listener receives the callbacks of every task in the queue, so all files advance
            // the same counters.
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            // Each background name is used both as the remote file name and as the local file name
            // directly in the files directory, which is where fileExists looks. The tag is the
            // task's 1-based position in the list.
            for(int b = 0; b < listUrl.size(); b++ ) tasks.add(FileDownloader.getImpl().create("https://downloads.example/qurantv/" + listUrl.get(b)).setTag(b+1).setPath(getActivity().getFilesDir().getAbsolutePath() + File.separator + listUrl.get(b)));
            // Per-byte progress callbacks are turned off, so only the per-file events above drive
            // the dialog.
            queueSet.disableCallbackProgressTimes();
            // Each task gets one automatic retry, reported through retry, before error is called.
            queueSet.setAutoRetryTimes(1);

            // The download service is bound and the dialog shown before the queue starts, so the
            // listener finds the dialog showing from its first callback.
            FileDownloader.getImpl().bindService();
            progressDialog.show();
            // downloadTogether starts all tasks in parallel rather than in sequence, so callbacks
            // can arrive in any order. For that reason the listener counts files instead of using
            // the tags.
            queueSet.downloadTogether(tasks).start();
        });

        // Downloads the Arabic audio for every code in numbers_all_ayats, using the Arabic reciter
        // currently saved in the preferences.
        bDownloadAllSurahsArab.setOnClickListener(view -> {
            currentSize = 0;
            errors = 0;
            sizeUrls = 0;
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            // The title reuses the reciter name read when the view was built.
            progressDialog.setTitle(getString(R.string.download_all_surahs) + " (" + getString(R.string.arabic) + " ) (" + chtecySelectedArab + ")");
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().pauseAll();
                if (progressDialog.isShowing()) progressDialog.dismiss();
            });

            // numbers_all_ayats supplies the file codes directly, and each code becomes code.mp3
            // in the tasks below.
            List<String> listUrl = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.numbers_all_ayats)));
            sizeUrls = listUrl.size();
            progressDialog.setMax(listUrl.size());
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloadListener downloadListener = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                // Same counting as the background listener: the dialog closes when the finished
                // count equals the number of ayat files.
                @Override
                protected void completed(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                    else {
                        if (progressDialog.isShowing()) {
                            progressDialog.setProgress(currentSize);
                            progressDialog.setMessage(getString(R.string.errors) + ":" + errors + "  " + getString(R.string.downloaded) + " " + currentSize + "/" + sizeUrls);
                        }
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    currentSize++;
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // Counted failures are included in the end test, so a run in which every file
                    // fails still closes the dialog.
                    currentSize++;
                    errors++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                }
            };
            // The reciter preference is read again at click time. The folder it selects names both
            // the remote directory and the local subfolder.
            String chteciUrl = getResources().getStringArray(R.array.chteci_url)[MainActivity.sp.getInt("reciter_arab", Config.DEF_RECITER_ARAB)];
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            // The URL is base/folder/code.mp3 and the file is saved to filesDir/folder/code.mp3,
            // so each reciter keeps its own local folder. For example, folder F and code 001001
            // give F/001001.mp3 on both sides.
            for(int b = 0; b < listUrl.size(); b++ ) tasks.add(FileDownloader.getImpl().create("http://www.everyayah.com/data/" + chteciUrl + "/" + listUrl.get(b) + ".mp3").setTag(b+1).setPath(getActivity().getFilesDir() + File.separator + chteciUrl + File.separator + listUrl.get(b) + ".mp3"));
            queueSet.disableCallbackProgressTimes();
            queueSet.setAutoRetryTimes(1);

            FileDownloader.getImpl().bindService();
            progressDialog.show();
            queueSet.downloadTogether(tasks).start();
        });

        // Same flow as the Arabic download-all button, but it uses the translation reciter and its
        // folder list.
        bDownloadAllSurahsTranslate.setOnClickListener(view -> {
            currentSize = 0;
            errors = 0;
            sizeUrls = 0;
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.download_all_surahs) + " (" + getString(R.string.translate) + " ) (" + chtecySelectedTranslate + ")");
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().pauseAll();
                if (progressDialog.isShowing()) progressDialog.dismiss();
            });

            // The same numbers_all_ayats codes name the translation files, so Arabic and
            // translation files share file names in different folders.
            List<String> listUrl = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.numbers_all_ayats)));
            sizeUrls = listUrl.size();
            progressDialog.setMax(listUrl.size());
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloadListener downloadListener = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                    else {
                        if (progressDialog.isShowing()) {
                            progressDialog.setProgress(currentSize);
                            progressDialog.setMessage(getString(R.string.errors) + ":" + errors + "  " + getString(R.string.downloaded) + " " + currentSize + "/" + sizeUrls);
                        }
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    currentSize++;
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    currentSize++;
                    errors++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                }
            };
            // The translation folder comes from chteci_language_urls at the index saved under
            // reciter_translate, or from the default integer resource when nothing is saved.
            String chteciUrlTranslate = getResources().getStringArray(R.array.chteci_language_urls)[
                MainActivity.sp.getInt("reciter_translate", getResources().getInteger(R.integer.def_reciter_translate))
            ];
            String url = "http://www.everyayah.com/data/";
            // One folder name switches the base URL to the other host. Every other folder is
            // fetched from the default base, and both hosts use the same folder/code.mp3 layout.
            if (chteciUrlTranslate.equals("kuliev_rus")) url = "https://downloads.example/qurantv/";

            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            // The local path ignores which base URL was chosen, so files land in
            // filesDir/folder/code.mp3 either way.
            for(int b = 0; b < listUrl.size(); b++ ) tasks.add(FileDownloader.getImpl().create(url + chteciUrlTranslate + "/" + listUrl.get(b) + ".mp3").setTag(b+1).setPath(getActivity().getFilesDir() + File.separator + chteciUrlTranslate + File.separator + listUrl.get(b) + ".mp3"));
            queueSet.disableCallbackProgressTimes();
            queueSet.setAutoRetryTimes(1);

            FileDownloader.getImpl().bindService();
            progressDialog.show();
            queueSet.downloadTogether(tasks).start();
        });

        // getSurahs supplies one label per suras row. item_spinner_first styles the closed spinner
        // and item_spinner styles the dropdown rows.
        ArrayAdapter adapterM = new ArrayAdapter(getActivity(), R.layout.item_spinner_first, getSurahs());
        adapterM.setDropDownViewResource(R.layout.item_spinner);
        spinnerSelectSurah.setAdapter(adapterM);
        spinnerSelectSurah.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int which, long l) {
                // Position 0 maps to surah 1. This matches the surah number only when the suras
                // rows come back ordered by number starting at 1.
                selected_surah = which + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // A surah must be chosen in the spinner first. While selected_surah is still -1, a toast
        // is shown and nothing starts.
        bDownloadSelectedSurahArab.setOnClickListener(view -> {
            if (selected_surah == -1) {
                Toast.makeText(getActivity(), getString(R.string.not_choose_surah), Toast.LENGTH_LONG).show();
                return;
            }

            currentSize = 0;
            errors = 0;
            sizeUrls = 0;
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.download_selected_surah) + " (" + getString(R.string.arabic) + ") (" + chtecySelectedArab + ")");
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().pauseAll();
                if (progressDialog.isShowing()) progressDialog.dismiss();
            });

            // getListOfSurah yields one six-digit code per ayat of the chosen surah, so the queue
            // size equals that surah's row count in ayats.
            List<String> listUrl = new ArrayList<>(getListOfSurah(selected_surah));
            sizeUrls = listUrl.size();
            progressDialog.setMax(listUrl.size());
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloadListener downloadListener = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                    else {
                        if (progressDialog.isShowing()) {
                            progressDialog.setProgress(currentSize);
                            progressDialog.setMessage(getString(R.string.errors) + ":" + errors + "  " + getString(R.string.downloaded) + " " + currentSize + "/" + sizeUrls);
                        }
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    currentSize++;
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    currentSize++;
                    errors++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                }
            };
            // Uses the same Arabic reciter folder as the download-all button, so files from both
            // buttons land in the same local folder and share names.
            String chteciUrl = getResources().getStringArray(R.array.chteci_url)[MainActivity.sp.getInt("reciter_arab", Config.DEF_RECITER_ARAB)];
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            for(int b = 0; b < listUrl.size(); b++ ) tasks.add(FileDownloader.getImpl().create("http://www.everyayah.com/data/" + chteciUrl + "/" + listUrl.get(b) + ".mp3").setTag(b+1).setPath(getActivity().getFilesDir() + File.separator + chteciUrl + File.separator + listUrl.get(b) + ".mp3"));
            queueSet.disableCallbackProgressTimes();
            queueSet.setAutoRetryTimes(1);

            FileDownloader.getImpl().bindService();
            progressDialog.show();
            queueSet.downloadTogether(tasks).start();
        });

        // Same flow as the Arabic selected-surah button, but it uses the translation reciter's
        // folder and base URL.
        bDownloadSelectedSurahTranslate.setOnClickListener(view -> {
            if (selected_surah == -1) {
                Toast.makeText(getActivity(), getString(R.string.not_choose_surah), Toast.LENGTH_LONG).show();
                return;
            }

            currentSize = 0;
            errors = 0;
            sizeUrls = 0;
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.download_selected_surah) + " (" + getString(R.string.translate) + ") (" + chtecySelectedTranslate + ")");
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().pauseAll();
                if (progressDialog.isShowing()) progressDialog.dismiss();
            });

            // The codes match those produced for the Arabic selected-surah download; only the
            // folder and base URL differ.
            List<String> listUrl = new ArrayList<>(getListOfSurah(selected_surah));
            sizeUrls = listUrl.size();
            progressDialog.setMax(listUrl.size());
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloadListener downloadListener = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                    else {
                        if (progressDialog.isShowing()) {
                            progressDialog.setProgress(currentSize);
                            progressDialog.setMessage(getString(R.string.errors) + ":" + errors + "  " + getString(R.string.downloaded) + " " + currentSize + "/" + sizeUrls);
                        }
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    currentSize++;
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    currentSize++;
                    errors++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    currentSize++;
                    if (currentSize==sizeUrls) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                }
            };
            String chteciUrlTranslate = getResources().getStringArray(R.array.chteci_language_urls)[
             MainActivity.sp.getInt("reciter_translate", getResources().getInteger(R.integer.def_reciter_translate))
            ];

            String url = "http://www.everyayah.com/data/";
            // The same folder test as in the translation download-all handler picks the base URL
            // here.
            if (chteciUrlTranslate.equals("kuliev_rus")) url = "https://downloads.example/qurantv/";
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            for(int b = 0; b < listUrl.size(); b++ ) tasks.add(FileDownloader.getImpl().create(url + chteciUrlTranslate + "/" + listUrl.get(b) + ".mp3").setTag(b+1).setPath(getActivity().getFilesDir() + File.separator + chteciUrlTranslate + File.separator + listUrl.get(b) + ".mp3"));
            queueSet.disableCallbackProgressTimes();
            queueSet.setAutoRetryTimes(1);

            FileDownloader.getImpl().bindService();
            progressDialog.show();
            queueSet.downloadTogether(tasks).start();

        });
        return root;
    }

    /**
     * Queries ayats for rows whose "whose" column equals the surah number and turns each n_ayat
     * into a code made of a three-digit surah and a three-digit ayat, zero-padded. Examples: surah
     * 2 ayat 5 gives 002005, surah 18 ayat 42 gives 018042, and surah 114 ayat 6 gives 114006.
     * Codes follow the order in which the query returns rows, and no matching rows gives an empty
     * list.
     */
    @SuppressLint("Recycle")
    private List<String> getListOfSurah(int surah) {
        List<String> listSurahs = new ArrayList<>();
        String statement = "SELECT * FROM ayats WHERE whose = " + surah;
        Cursor cursor = MainActivity.sqlHelper.database.rawQuery(statement, null);
        if (cursor !=null) {
            if (cursor.moveToFirst()) {
                // The loop runs getCount times from the first row, moving to the next row at the
                // end of each pass.
                int count = cursor.getCount();
                for (int i =0; i < count; i++) {
                    int ayat = cursor.getInt(cursor.getColumnIndex("n_ayat"));
                    // Each branch picks the zero prefix for one digit count. For surah 7 ayat 120,
                    // the first group yields 00 + 7 + 120 = 007120.
                    if (surah <= 9) {
                        if (ayat <= 9) listSurahs.add("00" + surah + "00" + ayat);
                        if (ayat >= 10 && ayat <= 99) listSurahs.add("00" + surah + "0" + ayat);
                        if (ayat >= 100) listSurahs.add("00" + surah + ayat);
                    }
                    if (surah >= 10 && surah <= 99) {
                        if (ayat <= 9) listSurahs.add("0" + surah + "00" + ayat);
                        if (ayat >= 10 && ayat <= 99) listSurahs.add("0" + surah + "0" + ayat);
                        if (ayat >= 100) listSurahs.add("0" + surah + ayat);
                    }
                    if (surah >= 100) {
                        if (ayat <= 9) listSurahs.add(surah + "00" + ayat);
                        if (ayat >= 10 && ayat <= 99) listSurahs.add(surah + "0" + ayat);
                        // Putting a string between the two ints makes this string concatenation;
                        // surah + ayat alone would add the numbers.
                        if (ayat >= 100) listSurahs.add(surah + "" + ayat);
                    }
                    cursor.moveToNext();
                }
            }
            // The cursor is closed only when the query returned one, and only once the rows have
            // been read.
            if (!cursor.isClosed()) cursor.close();
        }
        return listSurahs;
    }

    /**
     * Reads every suras row in query order and builds the spinner labels. The label is the arab
     * column when the language is "ar", and otherwise №id | translate; for example, id 1 with
     * translation T gives №1 | T.
     */
    @SuppressLint("Recycle")
    private List<String> getSurahs() {
        List<String> listSurahs = new ArrayList<>();
        String statement = "SELECT * FROM suras";
        Cursor cursor = MainActivity.sqlHelper.database.rawQuery(statement, null);

        if (cursor !=null) {
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i =0; i < count; i++) {
                    if (getString(R.string.language).equals("ar")) listSurahs.add(cursor.getString(cursor.getColumnIndex("arab")));
                    else listSurahs.add("№" + cursor.getInt(cursor.getColumnIndex("_id")) + " | " + cursor.getString(cursor.getColumnIndex("translate")));
                    cursor.moveToNext();
                }
            }
            if (!cursor.isClosed()) cursor.close();
        }
        return listSurahs;
    }

    /**
     * Checks only whether a file with this name exists directly in the app's files directory. It
     * does not check size or content.
     */
    private boolean fileExists(@NonNull String fname) {
        File file = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + fname);
        return file.exists();
    }
}
