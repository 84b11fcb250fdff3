/*
 * Shows schedules in a RecyclerView whose item list starts empty and only grows, through
 * addSchedules, which appends and redraws the whole list. The list holds Item values:
 * getItemViewType marks Schedule entries as TYPE_SCHEDULE and anything else as TYPE_LOADING.
 * onCreateViewHolder inflates the schedule layout for both types, and onBindViewHolder binds only
 * schedule rows, so other entries show the layout unbound. A schedule's id decides which icon
 * shows, and a "carboy" id collapses the row's text and separator.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Item;
import com.fenmetra.honestidad.dataobject.Schedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the only two values getItemViewType returns; onCreateViewHolder does not look at
     * which one it receives.
     */
    private  static final int TYPE_SCHEDULE = 0;
    private  static final int TYPE_LOADING = 2;
    /**
     * Created here and never replaced, only appended to, so earlier schedules stay in place when
     * more are added.
     */
    private List<Item> items = new ArrayList<>();

    public ScheduleAdapter(){
    }

    /**
     * Appends after the existing items, so passing the same schedules twice shows them twice.
     * notifyDataSetChanged rebinds every visible row, not only the new ones.
     */
    public void addSchedules(List<Schedule> schedules){
        items.addAll(schedules);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Decided per entry, so a mixed list works: for example, a schedule followed by another
        // Item gives view types 0 and 2.
        return (items.get(position) instanceof  Schedule) ? TYPE_SCHEDULE : TYPE_LOADING;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only schedule entries are bound; holders created for other entries keep the inflated
        // layout as it is.
        if (holder.getItemViewType() == TYPE_SCHEDULE){
            Schedule schedule = (Schedule)items.get(position);
            ScheduleHolder scheduleHolder = (ScheduleHolder) holder;

            scheduleHolder.titleView.setText(String.valueOf(schedule.getTitle()));
            scheduleHolder.weekView.setText(String.valueOf(schedule.getWeeklySchedule()));
            scheduleHolder.weekendView.setText(String.valueOf(schedule.getWeekendSchedule()));

            // Every row starts as the layout has it (texts and separator shown, icons hidden), so a
            // recycled holder keeps nothing of an earlier schedule.
            scheduleHolder.prefilledIcon.setVisibility(View.GONE);
            scheduleHolder.stationaryIcon.setVisibility(View.GONE);
            scheduleHolder.titleView.setVisibility(View.VISIBLE);
            scheduleHolder.weekView.setVisibility(View.VISIBLE);
            scheduleHolder.weekendView.setVisibility(View.VISIBLE);
            scheduleHolder.weekTitleView.setVisibility(View.VISIBLE);
            scheduleHolder.weekendTitleView.setVisibility(View.VISIBLE);
            scheduleHolder.bottomSeparator.setVisibility(View.VISIBLE);
            // Matching is case-insensitive on the id; a null id throws. Only one of the three
            // branches can apply, and ids matching none keep that start.
            if (schedule.getId().toLowerCase().equals("prefilled")){
                scheduleHolder.prefilledIcon.setVisibility(View.VISIBLE);
            }

            else if (schedule.getId().toLowerCase().equals("stationary")) {
                scheduleHolder.stationaryIcon.setVisibility(View.VISIBLE);
            }

            else if (schedule.getId().toLowerCase().equals("carboy")) {
                // A "carboy" row hides all text, its icon and the separator.
                scheduleHolder.carboyIcon.setVisibility(View.GONE);
                scheduleHolder.titleView.setVisibility(View.GONE);
                scheduleHolder.weekView.setVisibility(View.GONE);
                scheduleHolder.weekendView.setVisibility(View.GONE);
                scheduleHolder.weekTitleView.setVisibility(View.GONE);
                scheduleHolder.weekendTitleView.setVisibility(View.GONE);
                scheduleHolder.bottomSeparator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not consulted, so every entry, schedule or not, gets the
        // schedule layout.
        return new ScheduleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent,false));
    }

    public class ScheduleHolder extends  RecyclerView.ViewHolder{

        TextView titleView;
        TextView weekendTitleView;
        TextView weekView;
        TextView weekendView;
        TextView weekTitleView;
        ImageView prefilledIcon;
        ImageView stationaryIcon;
        ImageView carboyIcon;
        RelativeLayout bottomSeparator;

        /**
         * Every child is looked up once here, so binding never calls findViewById; the carboy icon
         * is found here, but binding only ever sets it to GONE.
         */
        public ScheduleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            weekView = itemView.findViewById(R.id.week);
            weekendView = itemView.findViewById(R.id.weekend);
            weekTitleView = itemView.findViewById(R.id.week_title);
            weekendTitleView = itemView.findViewById(R.id.weekend_title);
            prefilledIcon = itemView.findViewById(R.id.prefilled);
            stationaryIcon = itemView.findViewById(R.id.stationary);
            carboyIcon = itemView.findViewById(R.id.carboy);
            bottomSeparator = itemView.findViewById(R.id.bottom_separator);
        }
    }
}
