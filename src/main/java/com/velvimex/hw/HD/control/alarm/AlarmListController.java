/*
 * Gets alarm lists for the signed-in user through the SDK's alarm list behaviors and reports them
 * to a LoadCallback, and marks or unmarks single alarms. Searches and paging keep separate
 * behaviors. searchBehavior is rebuilt on every search, while listBehavior lasts between page
 * requests so that PAGE_NEXT and PAGE_PREVIOUS move from the last PAGE_FIRST. listBehavior is null
 * until the first PAGE_FIRST task runs, so paging must start with PAGE_FIRST. The lists and flags
 * are written on background threads and read in onPostExecute, so overlapping tasks of the same
 * kind share them.
 */
package com.velvimex.hw.HD.control.alarm;

import android.os.AsyncTask;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOAlarmListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.CalendarView;
import com.velvimex.hw.HD.ui.callback.LoadCallback;
import com.velvimex.hw.HD.ui.model.IUIDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Feeds a LoadCallback in two ways. searchAlarms runs a one-shot search, and loadAlarmPage pages
 * through a list. Each task runs on a new cached thread pool and reports back through
 * onPostExecute.
 */
public class AlarmListController extends SessionErrorController implements CalendarView {
	private final LoadCallback view;
	/**
	 * Paging state from the last PAGE_FIRST. It is built with the final flag false, while searches
	 * pass true.
	 */
	private DOAlarmListBehavior listBehavior = null;
	private DOAlarmListBehavior searchBehavior = null;
	/**
	 * Level of the most recent page request. It is set even when the fetch fails.
	 */
	private int listType;
	private PAGE_SERIAL pageSerial;
	private boolean isLoading = false;
	/**
	 * Reflects the last successful page fetch.
	 */
	private boolean hasMore = false;
	/**
	 * idle is false from the construction of a LoadAlarmListTask until its callback has run. While
	 * it is false, searchAlarms cancels the running search.
	 */
	private boolean idle = true;

	/**
	 * The view receives these same list objects on every load, and the next load of the same kind
	 * clears and refills them.
	 */
	private List<IUIDevice> pageAlarms = new ArrayList<IUIDevice>();
	private List<IUIDevice> loadedAlarms = new ArrayList<IUIDevice>();
	private LoadAlarmListTask loadTask = null;

	
	public AlarmListController(LoadCallback view) {
		this.view = view;
	}
	
	@Override
	public void setAlarmMarked(final IUIDevice item, boolean select) {
		// Runs as fire-and-forget, and the result reaches the view only through onItemLoaded.
		new MarkAlarmTask(item, select).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
	}
	
	@Override
	public void searchAlarms(final Calendar startTime, final Calendar endTime,
			int level) {
		// time zone offset is passed in whole hours
		XCTime start = new XCTime(startTime.getTimeInMillis(), startTime
				.getTimeZone().getRawOffset() / 1000 / 3600);
		// A raw offset of 19800000 ms (UTC+5:30) gives 5, and -12600000 ms gives -3, because
		// integer division truncates toward zero. getRawOffset also leaves out daylight saving.
		XCTime end = new XCTime(endTime.getTimeInMillis(), endTime
				.getTimeZone().getRawOffset() / 1000 / 3600);
		// The new task's constructor sets idle to false again. Because a cancelled task skips
		// onPostExecute, only the new task puts idle back to true.
		if (!idle && loadTask != null) {
			loadTask.cancel(true);
		}
		LoadAlarmListTask task = new LoadAlarmListTask(start, end, level);
		task.executeOnExecutor(Executors.newCachedThreadPool());
		loadTask = task;
	}
	
	@Override
	public void loadAlarmPage(final Calendar startTime, final Calendar endTime,
			final int level, final PAGE_SERIAL pageSerial) {
		// The direction is kept in a field that LoadAlarmPageTask copies when it is created, not
		// when it runs.
		this.pageSerial = pageSerial;
		XCTime start = new XCTime(startTime.getTimeInMillis(), startTime
				.getTimeZone().getRawOffset() / 1000 / 3600);
		XCTime end = new XCTime(endTime.getTimeInMillis(), endTime
				.getTimeZone().getRawOffset() / 1000 / 3600);
		switch (this.pageSerial) {
		case PAGE_FIRST:
			break;
		case PAGE_NEXT:
			start.timeStamp = 0;
			end.timeStamp = 0;
			break;
		case PAGE_PREVIOUS:
			break;
		default:
			break;
		}
		// The times and level reach the SDK only on PAGE_FIRST. Next and previous move the
		// existing listBehavior, and for them the level only updates listType.
		new LoadAlarmPageTask(start, end, level).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
	}

	private void ensureBehavior(final XCTime startTime,
			final XCTime endTime, final int level) {
		if (listBehavior == null) {
			listBehavior = SessionManager
					.getInstance()
					.getUser()
					.getAlarmListBehavior(
							startTime,
							endTime,
							level,
							false);
		}
		// Here listType still holds the previous request's level, because the page task sets it
		// only after this call returns.
		if (listType != level) {
			listBehavior = SessionManager
					.getInstance()
					.getUser()
					.getAlarmListBehavior(
							startTime,
							endTime,
							level,
							false);
		}
	}
	
	/**
	 * Marks or unmarks one alarm, and the item must also be a DOAlarm. On success the view gets
	 * the item with a null message. On failure it gets the described error, and the error then
	 * goes to handleError.
	 */
	class MarkAlarmTask extends AsyncTask<Void, Void, ErrorInfo>{

		private IUIDevice item;
		private ErrorInfo error = null;
		private String message;
		private boolean mark;
		
		public MarkAlarmTask(final IUIDevice alarm, boolean mark) {
			item = alarm;
			this.mark = mark;
		}
		
		@Override
		protected ErrorInfo doInBackground(Void... params) {
			DOAlarm doAlarm = (DOAlarm) item;
			ErrorInfo errorInfo = new ErrorInfo();
			if (mark) {
				SessionManager.getInstance().getUser().markAlarm(doAlarm, errorInfo);
			} else {
				SessionManager.getInstance().getUser()
						.unmarkAlarm(doAlarm, errorInfo);
			}
			// Any non-zero code counts as failure, and on success the task returns null.
			if (errorInfo.getErrorCode() != 0) {
				error = errorInfo;
				message = ErrorMessages
						.describe(error);
			}
			return error;
		}
		
		protected void onPostExecute(ErrorInfo result) {
			if (result == null) {
				view.onItemLoaded(
						item, null);
			} else {
				view.onItemLoaded(item, message);
				handleError(result);
			}
			super.onPostExecute(result);
		};
		
	}
	
	/**
	 * Runs a new search each time and fetches only the first page of the new behavior. It copies
	 * getAll into loadedAlarms and then calls onListLoaded with either the list or the error text.
	 */
	class LoadAlarmListTask extends AsyncTask<Object, Object, Boolean> {
		private XCTime startTime;
		private XCTime endTime;
		private int alarmType;
		private ErrorInfo error;
		private String errorMessage;

		public LoadAlarmListTask(XCTime startTime,
				XCTime endTime, final int alarmType) {
			this.alarmType = alarmType;
			this.startTime = startTime;
			this.endTime = endTime;
			// Runs on the calling thread before execute, so idle is already false when
			// searchAlarms stores the task.
			idle = false;
		}

		@Override
		protected Boolean doInBackground(Object... paramas) {
			ErrorInfo errorInfo = new ErrorInfo();
			searchBehavior = SessionManager.getInstance().getUser()
					.getAlarmListBehavior(startTime, endTime, alarmType, true);
			searchBehavior.getFirstPage(errorInfo);
			if (errorInfo.getErrorCode() != 0) {
				error = errorInfo;
				errorMessage = ErrorMessages.describe(error);
				return false;
			}
			List<DOAlarm> alarms = searchBehavior.getAll();
			// The list is cleared only after a successful fetch, so a failed search leaves the
			// previous results in place.
			loadedAlarms.clear();
			for (DOAlarm alarm : alarms) {
				loadedAlarms.add((IUIDevice) alarm);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLoaded(result);
		}

		protected void onLoaded(Boolean result) {
			if (!result) {
				view.onListLoaded(null, errorMessage);
			} else {
				view.onListLoaded(loadedAlarms, null);
			}
			// Set after the callback, so a search started from inside onListLoaded still treats
			// this task as running and cancels it.
			idle = true;
		}
	}

	class LoadAlarmPageTask extends AsyncTask<Void, Void, ErrorInfo> {
		private XCTime startTime;
		private XCTime endTime;
		private int alarmType;
		private ErrorInfo error = null;
		private String errorMessage;
		/**
		 * The field initializer runs at construction, so the direction is fixed even if
		 * loadAlarmPage changes the outer field before the task runs.
		 */
		private final PAGE_SERIAL pageSerial = AlarmListController.this.pageSerial;

		public LoadAlarmPageTask(XCTime startTime,
				XCTime endTime, final int alarmType) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.alarmType = alarmType;
		}

		@Override
		protected ErrorInfo doInBackground(Void... params) {
			ErrorInfo errorInfo = new ErrorInfo();
			// Because listBehavior is nulled first, ensureBehavior always builds a new behavior
			// for a first page.
			if (pageSerial == PAGE_SERIAL.PAGE_FIRST) {
				listBehavior = null;
				pageAlarms.clear();
				ensureBehavior(startTime, endTime, alarmType);
			}
			listType = alarmType;
			switch (pageSerial) {
			case PAGE_FIRST:
				listBehavior.getFirstPage(errorInfo);
				break;
			case PAGE_NEXT:
				listBehavior.getNextPage(errorInfo);
				break;
			case PAGE_PREVIOUS:
				listBehavior.getPrevPage(errorInfo);
				break;
			default:
				break;
			}
			if (errorInfo.getErrorCode() != 0) {
				error = errorInfo;
				errorMessage = ErrorMessages.describe(error);
			} else {
				List<DOAlarm> alarms = listBehavior.getAll();
				// hasMore and pageAlarms change only on success. After an error they keep their
				// last values, except that a first page starts from an empty pageAlarms.
				hasMore = listBehavior.hasMoreData();
				pageAlarms.clear();
				for (DOAlarm alarm : alarms) {
					pageAlarms.add((IUIDevice) alarm);
				}
			}
			return error;
		}

		protected void onPostExecute(ErrorInfo result) {
			onPageLoaded(result);
		}

		protected void onPageLoaded(ErrorInfo result) {
			if (result == null) {
				view.onPageLoaded(pageAlarms, hasMore, null);
			} else {
				// A no-data error still counts as a normal page, with no message. For PAGE_FIRST
				// that page is empty, since the list was cleared before the fetch, and handleError
				// still receives the error.
				if (ErrorFactory.isSameError(result, ErrorFactory.noDataError())) {
					view.onPageLoaded(pageAlarms, hasMore, null);
				} else {
					String title = errorMessage;
					// Any other error gives the view a null list, hasMore false and the described
					// message.
					view.onPageLoaded(null, false, title);
				}
				handleError(result);
			}
			super.onPostExecute(result);
		}

	}

}
