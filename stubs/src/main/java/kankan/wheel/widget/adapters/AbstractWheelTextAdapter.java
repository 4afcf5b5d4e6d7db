// Stand-in for android-wheel's kankan.wheel.widget.adapters.AbstractWheelTextAdapter: items are texts shown in a TextView,
// either a plain one or the TextView (itemTextResourceId) inside an inflated layout (itemResourceId).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    protected static final int NO_RESOURCE = 0;
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) { this(context, TEXT_VIEW_ITEM_RESOURCE); }

    protected AbstractWheelTextAdapter(Context context, int itemResource) { this(context, itemResource, NO_RESOURCE); }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getTextColor() { return textColor; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int getTextSize() { return textSize; }
    public void setItemResource(int id) { itemResourceId = id; }
    public void setItemTextResource(int id) { itemTextResourceId = id; }
    public void setEmptyItemResource(int id) { emptyItemResourceId = id; }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        if (convertView == null) convertView = getView(itemResourceId, parent);
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) configureTextView(textView);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) convertView = getView(emptyItemResourceId, parent);
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) configureTextView((TextView) convertView);
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    private TextView getTextView(View view, int textResource) {
        if (textResource == NO_RESOURCE && view instanceof TextView) return (TextView) view;
        if (textResource != NO_RESOURCE && view != null) return (TextView) view.findViewById(textResource);
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE: return null;
            case TEXT_VIEW_ITEM_RESOURCE: return new TextView(context);
            default: return inflater.inflate(resource, parent, false);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) { observers.add(observer); }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) { observers.remove(observer); }

    protected void notifyDataChangedEvent() { for (DataSetObserver o : new ArrayList<>(observers)) o.onChanged(); }

    protected void notifyDataInvalidatedEvent() { for (DataSetObserver o : new ArrayList<>(observers)) o.onInvalidated(); }
}
