/*
 * ListView adapter for the timeline that draws each TimelineGroup as a date, an editable line of
 * text and a table of items. The text field can take focus only after a tap; losing focus, which
 * the done key also causes, makes it read-only again, hides the keyboard and reports a changed
 * text through finishEdit. Row listeners are set once per inflated view and read holder.position
 * when they fire, and getView updates that field on each bind, so recycled rows report the day
 * they show now. Item, more and add taps in the table go to the same listener with the row's
 * position.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineGroup;

import java.util.ArrayList;

/**
 * Rows of the timeline, one per day: the date, the day's text and the day's records. A tap on the
 * text makes it editable; when editing ends (the done key or the field losing focus) a changed
 * text is handed to onEditFinish with the row's position.
 */
public class TimelineAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TimelineGroup> timelineGroupList = new ArrayList<TimelineGroup>();
    private TimelineView.TimelineViewListener timelineAdapterListener;

    public TimelineAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the groups into the adapter's own list; null empties it.
     */
    public void setDataSource(ArrayList<TimelineGroup> dataSource) {
        // Copies the groups, so later changes to the caller's list do not reach the rows until the
        // next setDataSource.
        timelineGroupList.clear();
        if (dataSource != null) {
            timelineGroupList.addAll(dataSource);
        }
        notifyDataSetChanged();
    }

    public void setTimelineAdapterListener(TimelineView.TimelineViewListener timelineAdapterListener) {
        this.timelineAdapterListener = timelineAdapterListener;
    }

    @Override
    public int getCount() {
        return timelineGroupList.size();
    }

    @Override
    public TimelineGroup getItem(int position) {
        return timelineGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row gets its holder and listeners once; a recycled row reuses both through the
        // view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.timeline_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.dateView = (DateView) convertView.findViewById(R.id.timeline_item_date);
            holder.lineEditText = (LineEditText) convertView.findViewById(R.id.timeline_item_text);
            holder.tableView = (MultiStyleTableView) convertView.findViewById(R.id.timeline_item_table);
            initListeners(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Focus is dropped before the position and text change, so the pending edit is reported
        // through finishEdit against the day it was made on, not the day the row is about to show.
        if (holder.lineEditText.hasFocus()) {
            holder.lineEditText.clearFocus();
        }
        holder.position = position;
        TimelineGroup timelineGroup = timelineGroupList.get(position);
        holder.dateView.bindDate(timelineGroup.getDate());
        holder.lineEditText.setText(timelineGroup.getText());
        holder.tableView.bindData(timelineGroup);
        return convertView;
    }

    private void initListeners(final ViewHolder holder) {
        final LineEditText editText = holder.lineEditText;
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Keeps the done key while the text still wraps over several lines.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Editing starts only on a tap; while the field is not focusable, touches do not place a
        // cursor in it.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the field is already editable does nothing, so the cursor and
                // keyboard are left alone.
                if (!editText.isFocusable()) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setLineVisiable(true);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key only clears focus; the focus listener below does the rest, so both
                // ways of ending an edit share one path.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editText.clearFocus();
                    return true;
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reverses everything the tap enabled, then reports the text.
                if (!hasFocus) {
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setLineVisiable(false);
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    finishEdit(holder);
                }
            }
        });

        holder.tableView.setOnItemClickListener(new MultiStyleTableView.OnItemClickListener() {
            @Override
            public void onItemClick(int childPosition) {
                if (timelineAdapterListener != null) {
                    // Reads holder.position at tap time, so a recycled row reports its current
                    // day.
                    timelineAdapterListener.onTimelineNormalItemClick(holder.position, childPosition);
                }
            }
        });
        holder.tableView.setMoreAlbumListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timelineAdapterListener != null) {
                    timelineAdapterListener.onTimelineMoreNormalItemClick(holder.position);
                }
            }
        });
        holder.tableView.setAddAlbumListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timelineAdapterListener != null) {
                    timelineAdapterListener.onClickModelAdd(holder.position);
                }
            }
        });
    }

    /**
     * Only a text that differs from the day's current one is handed on.
     */
    private void finishEdit(ViewHolder holder) {
        // The list may have shrunk through setDataSource since this row was bound; a stale
        // position is then ignored.
        if (holder.position >= timelineGroupList.size()) {
            return;
        }
        String content = holder.lineEditText.getText().toString();
        String oldContent = timelineGroupList.get(holder.position).getText();
        // A null day text counts as empty, so leaving an empty field on a day without text reports
        // nothing, while typing "a" there reports "a".
        if (!TextUtils.equals(content, oldContent == null ? "" : oldContent) && timelineAdapterListener != null) {
            timelineAdapterListener.onEditFinish(holder.position, content);
        }
    }

    /**
     * One per inflated row; position is rewritten on each getView.
     */
    private static class ViewHolder {
        int position;
        DateView dateView;
        LineEditText lineEditText;
        MultiStyleTableView tableView;
    }
}
