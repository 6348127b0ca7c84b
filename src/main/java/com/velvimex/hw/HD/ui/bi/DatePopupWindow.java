/*
 * A full-screen transparent popup with year, month and day wheels for picking a date in one of
 * three modes: year-month-day, year-month or year only. The constructor inflates the layout, binds
 * the wheels, fills them and registers listeners in that order, and each step uses fields set by
 * the one before. The wheels work in 0-based indices: the year wheel indexes a 100-year list
 * around the current year, months run 0–11 and days 0–30. While the user scrolls, a change
 * listener carries day and month wrap-arounds into the next wheel up. When scrolling stops, the
 * day is clamped to the month's length and the result is stored in selectedDate. Tapping outside
 * the picker box closes the window and hands selectedDate to the DateSelectListener.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.ui.component.Wheel.OnWheelChangedListener;
import com.velvimex.hw.HD.ui.component.Wheel.OnWheelScrollListener;
import com.velvimex.hw.HD.ui.component.Wheel.WheelAdapter;
import com.velvimex.hw.HD.ui.component.Wheel.WheelView;
import com.velvimex.hw.HD.ui.entity.FloatRect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class DatePopupWindow extends PopupWindow implements View.OnClickListener{

	private Context context;
	
	private DateSelectListener listener;//时间选择监听器
	
	/**
	 * The date given to the listener on dismiss. It starts as the caller's Calendar instance and
	 * is replaced by a newly parsed Calendar each time a scroll ends.
	 */
	private Calendar selectedDate;
	
	private WheelView yearPicker;//年份选择
	
	private WheelView monthPicker;//月份选择
	
	private WheelView dayPicker;//日期选择
	
	private LinearLayout wheelLayout;
	
	
	private LinearLayout timePopLayout;//时间选择窗口外部视图整体容器
	
	private ViewGroup timeSelectLayout;//时间选择窗体视图容器
	
	/**
	 * The 100 years the year wheel lists; wheel index i stands for years.get(i).
	 */
	private List<Integer> years;
	
	/**
	 * Recomputed from the year wheel at the start of every scroll event. Before the first scroll
	 * it reflects the current year, not the selected one.
	 */
	private boolean leapYear;//是否为闰年
	
	private int selectedYear = 0;//选中项年份
	
	/**
	 * The month is a 0-based index, as in Calendar.MONTH and the month wheel; selectedDay is
	 * 1-based.
	 */
	private int selectedMonth = 0;//选中的月份
	
	private int selectedDay = 0;//选中的日期
	
	private boolean userScrolling = false;//用户是否在滚动
	
	private View contentView;//内容视图
	
	private FloatRect anchor;//参照物位置区域
	
	/**
	 * Any value other than 1 or 2 acts like 3, so only the year wheel shows.
	 */
	private int pickerMode = 1;//1代表选择年月日，2代表选择年月，3代表选择年
	
	/**
	 * The calendar must not be null, and its year should lie inside the wheel's range. If the user
	 * never finishes a scroll, this same instance is what the listener gets back.
	 */
	public DatePopupWindow(Context context , Calendar calendar , int pickerMode){
		super(context);
		this.context = context;
		this.selectedDate = calendar;
		this.pickerMode = pickerMode;
		initContentView(context);
        bindWheels();
        populateWheels();
        setupListeners();
	}
	
	/**
	 * Parses with the default locale's SimpleDateFormat. The strings built in the scroll listener
	 * always have four parts: the year, then two-digit month and day.
	 */
	private static Calendar parseDate(String date){
		SimpleDateFormat simpeleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dateVal = null;
		try{
			dateVal = simpeleDateFormat.parse(date); 
		}catch(ParseException ex){
			ex.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();//获取日历
		calendar.setTime(dateVal);
		return calendar;
	}
	
	/**
	 * Turns a 0-based wheel index into a 1-based day, for example index 27 into day 28.
	 */
	private int toOneBased(int i){
		return i + 1;
	}
	
	/**
	 * 初始化内容布局视图
	 * @param context
	 */
	private void initContentView(Context context){
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取界面加载器
		contentView = inflater.inflate(R.layout.heatmap_date_select_popuwindow, null);//设置界面布局
        setContentView(contentView);//绑定菜单布局
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);//获取焦点
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明
	}
	
	/**
	 * Gives the picker box a fixed width from resources. The cast requires the box's parent to be
	 * a LinearLayout.
	 */
	private void adjustWidth(){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)timeSelectLayout.getLayoutParams();
		params.width = (int)context.getResources().getDimension(R.dimen.bi_filter_width);
		timeSelectLayout.setLayoutParams(params);
	}
	
	private void bindWheels(){
		wheelLayout = (LinearLayout) contentView.findViewById(R.id.playback_pickdate_wheel_layout);
		yearPicker = (WheelView) contentView.findViewById(R.id.year_picker_view);
        monthPicker = (WheelView) contentView.findViewById(R.id.month_picker_view);
        dayPicker = (WheelView) contentView.findViewById(R.id.day_picker_view);
        timeSelectLayout = (ViewGroup) contentView.findViewById(R.id.timeselectLayout);
        timePopLayout = (LinearLayout) contentView.findViewById(R.id.timepoplayout);
        timePopLayout.setOnClickListener(this);
        // Hidden wheels are still listened to and keep their values, so in the shorter modes the
        // returned date keeps the month and day the hidden wheels hold.
        if(pickerMode == 1){//选择年月日
        	dayPicker.setVisibility(View.VISIBLE);
        	monthPicker.setVisibility(View.VISIBLE);
        }else if(pickerMode == 2){//选择年月
        	dayPicker.setVisibility(View.GONE);
        	monthPicker.setVisibility(View.VISIBLE);
        }else{//只选择年份
        	dayPicker.setVisibility(View.GONE);
        	monthPicker.setVisibility(View.GONE);
        }
	}
	
	private void populateWheels(){
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
        leapYear = DateUtil.isLeapYear(curYear);
        // Example: in 2024 the list runs from 1975 to 2074, which is 100 entries and matches the
        // fixed loop bound in setDate.
        int beginYear = curYear - 49;
        int endYear = beginYear + 99;
        years = new ArrayList<>();
        for (int i = beginYear; i < endYear+1 ; i++) {
            years.add(i);
        }
        yearPicker.setAdapter(new WheelAdapter(years));
        // The wheels label 01–12 and 01–31 but report 0-based indices. Being cyclic, scrolling
        // past 12 wraps to 01, which the change listener turns into a step of the year.
        monthPicker.setAdapter(new WheelAdapter(1, 12, "%02d"));
        monthPicker.setCyclic(true);
        // The day wheel always lists 31 days; short months are handled by clamping when scrolling
        // finishes, not by changing the adapter.
        dayPicker.setAdapter(new WheelAdapter(1, 31, "%02d"));
        dayPicker.setCyclic(true);
        // setDate needs both the years list and the adapters in place, so it runs last.
        setDate(selectedDate);
	}
	
	private void setupListeners(){
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // The change listener ignores wheel moves made while this flag is false, such as
                // the setCurrentItem calls in setDate.
                userScrolling = true;
            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
            	// Works out the leap year from the selected year before any February clamp below.
            	leapYear = DateUtil.isLeapYear(years.get(yearPicker.getCurrentItem()));
                if(wheel.equals(yearPicker)){//选中的是年份
                    //如果月份为2月，日期为29且非闰年，则重新设为28的位置
                    if (1 == monthPicker.getCurrentItem() && 28 == dayPicker.getCurrentItem() && !leapYear) {//Attention:0值月份
                        // Day index 28 is the 29th, which February does not have in a common year,
                        // so the wheel moves to index 27, the 28th.
                        dayPicker.setCurrentItem(27, true);
                        selectedDay = toOneBased(dayPicker.getCurrentItem()-1);
                    }
                    // Only the year branch reads selectedYear from the wheel; the other branches
                    // keep the value already stored, or the one the change listener set.
                    selectedYear = years.get(yearPicker.getCurrentItem());
                }else if(wheel.equals(monthPicker)){//选中的是月份
                    switch(monthPicker.getCurrentItem()){
                        case 1://2月
                            // Indices 30 and 29 are the 31st and the 30th, which February never
                            // has. They are clamped to index 28, the 29th, in a leap year and to
                            // index 27, the 28th, otherwise.
                            if (30 == dayPicker.getCurrentItem()) {
                            	if (leapYear) {
                                    dayPicker.setCurrentItem(28, true);
                                    selectedDay = toOneBased(dayPicker.getCurrentItem()-2);
                                } else {
                                	dayPicker.setCurrentItem(27, true);
                                	selectedDay = toOneBased(dayPicker.getCurrentItem()-3);
                                }
                            } else if(29 == dayPicker.getCurrentItem()){
                            	if(leapYear) {
                            		dayPicker.setCurrentItem(28, true);
                                    selectedDay = toOneBased(dayPicker.getCurrentItem()-1);
                                } else {
                                	dayPicker.setCurrentItem(27, true);
                                	selectedDay = toOneBased(dayPicker.getCurrentItem()-2);
                                }
                            } else if(28 == dayPicker.getCurrentItem()){//2月选中的日期是29的话
                                if (leapYear) {
                                    selectedDay = toOneBased(dayPicker.getCurrentItem());
                                } else {
                                	dayPicker.setCurrentItem(27, true);
                                	selectedDay = toOneBased(dayPicker.getCurrentItem()-1);
                                }
                            }
                            break;
                        case 3://4月
                        case 5://6月
                        case 8://9月
                        case 10://11月
                            // For 30-day months, index 30 (the 31st) moves to index 29 (the 30th).
                            if (30 == dayPicker.getCurrentItem()) {
                            	dayPicker.setCurrentItem(29, true);
                            	selectedDay = toOneBased(dayPicker.getCurrentItem()-1);
                            }
                            break;
                    }
                    // Stored as the 0-based index, which the string building below adds one to.
                    selectedMonth = monthPicker.getCurrentItem();
                }else if(wheel.equals(dayPicker)){//选中的是日期
                    if (30 == dayPicker.getCurrentItem()) {//选中31日
                        if (1 == monthPicker.getCurrentItem()) {//2月
                        	if (leapYear) {
                                dayPicker.setCurrentItem(28, true);
                                selectedDay = toOneBased(dayPicker.getCurrentItem()-2);
                            } else {
                            	dayPicker.setCurrentItem(27, true);
                            	selectedDay = toOneBased(dayPicker.getCurrentItem()-3);
                            }
                        } else if(3 == monthPicker.getCurrentItem() || 5 == monthPicker.getCurrentItem() || 8 == monthPicker.getCurrentItem() || 10 == monthPicker.getCurrentItem()){
                        	dayPicker.setCurrentItem(29, true);
                        	selectedDay = toOneBased(dayPicker.getCurrentItem()-1);
                        } else {
                            // The remaining months have 31 days, so index 30 is kept as the 31st.
                            selectedDay = toOneBased(dayPicker.getCurrentItem());
                        }
                    } else if(29 == dayPicker.getCurrentItem()){
                    	if(1 == monthPicker.getCurrentItem()){//2月
                    		if(leapYear) {
                    			dayPicker.setCurrentItem(28, true);
                                selectedDay = toOneBased(dayPicker.getCurrentItem()-1);
                            } else {
                            	dayPicker.setCurrentItem(27, true);
                            	selectedDay = toOneBased(dayPicker.getCurrentItem()-2);
                            }
                        } else {
                            selectedDay = toOneBased(dayPicker.getCurrentItem());
                        }
                    } else if(28 == dayPicker.getCurrentItem()){
                    	if(1 == monthPicker.getCurrentItem()){
                    		if(leapYear){
                    			selectedDay = toOneBased(dayPicker.getCurrentItem());
                    		} else {
                    			dayPicker.setCurrentItem(27, true);
                    			selectedDay = toOneBased(dayPicker.getCurrentItem()-1);
                    		}
                        } else {
                            selectedDay = toOneBased(dayPicker.getCurrentItem());
                        }
                    } else {
                        selectedDay = toOneBased(dayPicker.getCurrentItem());
                    }
                }
                //月份从0开始，需加1
                String monthStr = (selectedMonth<9)?("0"+(selectedMonth+1)):String.valueOf(selectedMonth+1);
                // Example: selectedYear 2024, selectedMonth 1 and selectedDay 5 give "2024-02-05".
                // The month test is < 9 because it checks the 0-based value, so index 9 becomes
                // "10".
                String dayStr = (selectedDay<10)?("0"+selectedDay):String.valueOf(selectedDay);
                // Cleared so that wheel moves the user did not start skip the wrap-around logic in
                // the change listener.
                userScrolling = false;
                String dateStr = selectedYear + "-" + monthStr + "-" + dayStr;
                // This Calendar replaces the previous one and is what dismiss will report.
                selectedDate = parseDate(dateStr);
            }
        };
        yearPicker.addScrollListener(scrolledListener);
        monthPicker.addScrollListener(scrolledListener);
        dayPicker.addScrollListener(scrolledListener);
        
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wrap-around only applies during a user scroll; programmatic moves pass through
                // unchanged.
                if (userScrolling) {
                    leapYear = DateUtil.isLeapYear(years.get(yearPicker.getCurrentItem()));
                    if(wheel.equals(yearPicker)){
                        // nothing
                    }else if(wheel.equals(monthPicker)){
                        oldValue++;
                        newValue++;
                        // The indices are now 1-based months. Going from 12 to 1 wraps forward, so
                        // the year wheel steps +1; going from 1 to 12 steps it back by one.
                        if (12 == oldValue && 1 == newValue) {
                            yearPicker.setCurrentItem(yearPicker.getCurrentItem()+1);
                            selectedYear = years.get(yearPicker.getCurrentItem());
                        } else if (1 == oldValue && 12 == newValue) {
                            yearPicker.setCurrentItem(yearPicker.getCurrentItem()-1);
                            selectedYear = years.get(yearPicker.getCurrentItem());
                        }
                    }else if(wheel.equals(dayPicker)){
                        oldValue++;
                        newValue++;
                        // A jump from any day between 28 and 31 to day 1 counts as moving into the
                        // next month, and a jump from 1 to any of those days counts as moving back
                        // one month.
                        if ((28 == oldValue || 29 == oldValue || 30 == oldValue || 31 == oldValue) && 1 == newValue) {
                            monthPicker.setCurrentItem(monthPicker.getCurrentItem()+1);
                            selectedMonth = monthPicker.getCurrentItem();
                        } else if (1 == oldValue && (28 == newValue || 29 == newValue || 30 == newValue || 31 == newValue)) {
                            monthPicker.setCurrentItem(monthPicker.getCurrentItem()-1);
                            selectedMonth = monthPicker.getCurrentItem();
                        }
                    }
                }
            }
        };
        yearPicker.addChangedListener(changedListener);
        monthPicker.addChangedListener(changedListener);
        dayPicker.addChangedListener(changedListener);
	}
	/**
	 * 设置布局的位置
	 */
	private void positionAtAnchor(){
		// The centre of the anchor minus half its width is its left edge, so the box lines up with
		// the anchor's left side. For example, left 100 and right 300 give a margin of 200 − 100 =
		// 100. The top goes 20 pixels below top + height.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)contentView.findViewById(R.id.timeselectLayout).getLayoutParams();
		params.leftMargin = (int)((anchor.getLeft() + anchor.getRight())/2 - anchor.getWidth()/2);
		params.topMargin = (int)(anchor.getTop()) + (int)(anchor.getHeight()) + 20;
		timeSelectLayout.setLayoutParams(params);
	}
	
	/**
	 * The window fills the screen at 0,0, so the margins set just before this call are what place
	 * the box. The width is fixed before positioning.
	 */
	public void show(View parent , FloatRect anchor){
		adjustWidth();
		this.anchor = anchor;
		positionAtAnchor();
		super.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}
	
	public void setDateSelectListener(DateSelectListener listener){
		this.listener = listener;
	}
	
	/**
	 * 设置布局界面显示对应的日期
	 * @param calendar
	 */
	public void setDate(Calendar calendar){
		selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        // A linear search over the 100 years. If the year is not found, the year wheel stays where
        // it was while selectedYear still holds the given year.
        for (int i = 0; i < 100; i++) {
            if (years.get(i) == selectedYear) {
            	yearPicker.setCurrentItem(i);
                break;
            }
        }
        // Calendar.MONTH is already 0-based and matches the wheel index; DAY_OF_MONTH is 1-based,
        // so it is lowered by one.
        monthPicker.setCurrentItem(selectedMonth);
        dayPicker.setCurrentItem(selectedDay-1);
	}
	
	/**
	 * 重写dismiss函数，为了添加监听器
	 */
	@Override
	public void dismiss() {
		// The listener is called on every dismissal without a null check, so setDateSelectListener
		// must be called before the window can close.
		listener.onDateSelected(selectedDate);
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Only the outer container is wired to this handler, so tapping around the picker box
		// confirms the current date and closes the window.
		switch(v.getId()){
			case R.id.timepoplayout:
				dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 监听接口，选择日期的接口
	 * 
	 *
	 */
	public interface DateSelectListener{
		void onDateSelected(Calendar selectedDate);
	}
}
