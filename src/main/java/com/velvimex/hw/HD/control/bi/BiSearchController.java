/*
 * Controller for the BI screens. It maps numeric report types to report method names, checks
 * whether the connected server's BI version is supported, and loads BI templates on a background
 * task. loadTemplates starts LoadTemplatesTask, which shows a loading dialog on the UI thread,
 * reads the last recorded error from BiHeatMapBusiness on a worker thread, and then either passes
 * the templates to biActivity or sends the error through handleError and a toast. The templates
 * field is replaced on each successful load.
 */
package com.velvimex.hw.HD.control.bi;

import android.os.AsyncTask;

import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.business.BiHeatMapBusiness;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.StatusView;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.entity.StatusFlags;
import com.velvimex.hw.HD.ui.bi.BISearchActivity;
import com.velvimex.hw.HD.ui.bi.BiActivity;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Only the field for the constructor actually used is set. LoadTemplatesTask touches only
 * biActivity, so loadTemplates needs the BiActivity constructor.
 */
public class BiSearchController extends SessionErrorController implements StatusView {
    private BISearchActivity searchActivity;
    private BiActivity biActivity;
    /**
     * Starts empty and is replaced, not appended to, by the list that getBITemplates returns after
     * each successful load.
     */
    private List<DOBITemplate> templates = new ArrayList<>();
    public BiSearchController(BISearchActivity activity) {
        searchActivity = activity;
    }
    public BiSearchController(BiActivity activity) {
        biActivity = activity;
    }
    @Override
    public String getReportMethod(int reportType) {
        // Any code not listed, such as 14 or 0, falls to default and returns null, so callers must
        // handle a null method name.
        String status = null;
        switch (reportType) {
            case 31:
                status = "reportHeatMaps";
                break;
            case 11:
                status = "reportEmployeeTransaction";
                break;
            case 12:
                status = "reportSalesAndVolume";
                break;
            case 13:
                status = "reportTopAndBottom";
                break;
            case 21:
                status = "reportTrafficDistribution";
                break;
            case 22:
                status = "reportTrafficTrending";
                break;
            case 23:
                status = "reportRateOfFlow";
                break;
            case 24:
                status = "reportConversionRate";
                break;
            default:
                break;
        }
        return status;
    }

    @Override
    public void loadTemplates() {
        // Each call makes its own cached pool instead of using AsyncTask's default serial
        // executor, so repeated loads can run at the same time.
        new LoadTemplatesTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public boolean isBiSupported() {
        // PRO 3.x servers older than v3.02.200 are not supported
        boolean isShow = true;
        // Only PRO_3X_BI servers are version-checked. Every other BI type returns true.
        if (SessionManager.getInstance().getServer().getBIType() == Server.BIType.PRO_3X_BI) {
            String swVersion = SessionManager.getInstance().getServer().getVersion();
            // This is a lexicographic string comparison. "v3.02.100-x" has the prefix "v3.02.100",
            // which is below "v3.02.200", so it is unsupported. A short version such as "v3.02" is
            // compared whole by the else branch, and as a proper prefix it also sorts lower and is
            // unsupported.
            if (swVersion.length() >= 9 && swVersion.substring(0, 9).compareTo("v3.02.200") < 0) {
                isShow = false;
            } else if (swVersion.compareTo("v3.02.200") < 0) {
                isShow = false;
            }
        }
        return isShow;
    }

    class LoadTemplatesTask extends AsyncTask<Object, Integer, ErrorInfo> {

        private ErrorInfo result = null;

        @Override
        protected ErrorInfo doInBackground(Object[] params) {
            return fetchTemplates(params);
        }

        protected ErrorInfo fetchTemplates(Object[] params) {

            // No request is made here. The task returns whatever error BiHeatMapBusiness last
            // recorded, and showResult treats null as success and reads the templates itself.
            result = BiHeatMapBusiness.getInstance().getLastError();

            return result;
        }

        @Override
        protected void onPreExecute() {
            // 显示dialog
            biActivity.showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ErrorInfo info) {
            showResult(info);
        }

        protected void showResult(ErrorInfo errorInfo) {
            biActivity.dismissLoadingDialog();
            if (errorInfo == null) {
                List<IUIValueInfo> items = new ArrayList<>();
                templates = BiHeatMapBusiness.getInstance().getBITemplates();
                for (DOBITemplate template : templates) {
                    // Each DOBITemplate must also implement IUIValueInfo. Otherwise this cast
                    // throws ClassCastException on the UI thread.
                    items.add((IUIValueInfo) template);
                }
                // The session flags from the business layer are handed to the activity together
                // with the items.
                StatusFlags flags = BiHeatMapBusiness.getInstance().getSession();
                // An empty template list shows a no-data toast and an empty list instead.
                if (items.size() != 0) {
                    // show list
                    biActivity.updateItems(items, flags);
                } else {
                    biActivity.showNoDataToast();
                    biActivity.showEmptyList();
                }
                biActivity.onRefreshComplete();
            } else {
                // handle common error
                handleError(errorInfo);
                // onRefreshComplete runs on both the success and the error path.
                biActivity.onRefreshComplete();
                // The message is shown after handleError has sent any session or license
                // broadcast.
                String errorString = ErrorMessages.describe(errorInfo);
                biActivity.showToast(errorString);
                biActivity.showEmptyList();
            }
        }
    }
}
