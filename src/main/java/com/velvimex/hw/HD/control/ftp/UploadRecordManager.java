/*
 * Keeps the upload records in one in-memory list and stores them as a JSON array string in
 * AppPreferences. getRecords loads the stored array only when the list is empty and then clears
 * the stored copy, so the records live in memory until a later save writes them back. removeRecord
 * and removeRecords save the list after changing it, or clear storage when it is left empty;
 * setRecords always saves, and findRecord and updateRecord work on the list without saving.
 */
package com.velvimex.hw.HD.control.ftp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.entity.GsonProvider;
import com.velvimex.hw.HD.entity.UploadRecord;
import com.velvimex.hw.HD.ui.component.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class UploadRecordManager {
    private static UploadRecordManager instance = null;
    /**
     * getRecords hands out this list itself, so callers that modify it change the manager's state.
     */
    private List<UploadRecord> records = new ArrayList<UploadRecord>();

    /**
     * Synchronized, so only one instance is created; the record methods themselves take no lock.
     */
    public static synchronized UploadRecordManager getInstance() {
        if (instance == null) {
            instance = new UploadRecordManager();
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored or the string is not valid JSON for a list of
     * UploadRecord.
     */
    private List<UploadRecord> loadSavedRecords() {
        List<UploadRecord> result = null;
        String jsonArray = AppPreferences.getInstance().getUploadedFiles();
        if (TextUtils.isEmpty(jsonArray)) {
            result = null;
        } else {
            try {
                result = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<UploadRecord>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // 数据无效时返回 null
            }
        }
        return result;

    }

    public void removeRecord(String name) {
        // An unknown name gives a null record, which is not removed, but the list is still saved,
        // or storage cleared when it is empty.
        UploadRecord record = findRecord(name);
        if (records.contains(record)) {
            records.remove(record);
        }
        if (records.size() > 0) {
            saveRecords(true);
        } else {
            saveRecords(false);
        }
    }

    public void updateRecord(final String name, int progress, CircleProgressBar.STATE state) {
        // Progress is always set; the state changes except when the record is paused and the new
        // state is NORMAL or FAIL, so PAUSE with FAIL stays PAUSE while PAUSE with WAIT becomes
        // WAIT.
        UploadRecord record = findRecord(name);
        if (record != null) {
            record.setUploadRecordProcess(progress);
            if (record.getState() != CircleProgressBar.STATE.PAUSE
                    || state != CircleProgressBar.STATE.NORMAL && state != CircleProgressBar.STATE.FAIL) {
                record.setState(state);
            }
        }

    }

    public void setRecords(List<UploadRecord> list) {
        // An old list other than the new one is emptied before it is replaced, so a caller still
        // holding it sees it empty.
        if (records != list) {
            records.clear();
        }
        records = list;
        saveRecords(true);
    }


    /**
     * 为 true 时保存当前记录，否则清空已存储的数据
     */
    public void saveRecords(boolean isDeleteBefore) {
        // With true and an empty list, setUploadedFiles receives null; with false the stored value
        // becomes an empty string, which loadSavedRecords reads as nothing stored.
        Gson gson = GsonProvider.getGson();
        String jsonArray = null;
        if (records.size() > 0) {
            jsonArray = gson.toJson(records);
        }
        if (isDeleteBefore) {
            LogUtil.logVerbose("UploadRecordManager", "  setUploadedFiles  " + jsonArray);
            AppPreferences.getInstance().setUploadedFiles(jsonArray);
        } else {
            LogUtil.logVerbose("UploadRecordManager", "---------------------setUploadedFiles--------------------------------------");
            AppPreferences.getInstance().setUploadedFiles("");
        }
    }

    public UploadRecord findRecord(String name) {
        // Returns the last record with the name, or null for a null name or no match.
        UploadRecord result = null;
        if (null == name) {
            return result;
        }
        for (UploadRecord item : records) {
            if (name.equals(item.getName())) {
                result = item;
            }
        }
        return result;
    }

    public List<UploadRecord> getRecords() {
        LogUtil.logVerbose("UploadRecordManager", "---------getUploadRecordList-----------" + records.size());
        // Only an empty in-memory list triggers loading; the stored string is parsed anew for the
        // check, the log and the add, and the stored copy is then cleared.
        if (records.size() <= 0 && loadSavedRecords() != null) {
            LogUtil.logVerbose("UploadRecordManager", "-----------getUploadRecordList----getSavedUploadList-----" + loadSavedRecords().size());
            records.addAll(loadSavedRecords());
            saveRecords(false);
        }
        return records;
    }


    /**
     * 移除指定的记录并保存
     */
    public void removeRecords(List<UploadRecord> removeRecords) {
        // List.remove drops the first equal element, so a record present twice keeps one copy per
        // listed entry.
        for (int i = 0; i < removeRecords.size(); i++) {
            if (records.contains(removeRecords.get(i))) {
                records.remove(removeRecords.get(i));
            }
        }
        if (records.size() > 0) {
            saveRecords(true);
        } else {
            saveRecords(false);
        }
    }

}
