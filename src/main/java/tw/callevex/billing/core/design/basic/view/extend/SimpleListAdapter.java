/*
 * Base RecyclerView adapter that owns a list of items and gives subclasses mutation methods, each
 * of which updates the list and sends the matching notify calls. It also offers helpers for
 * context, resources and sizes. The RecyclerView is captured in onAttachedToRecyclerView, and the
 * context and size helpers return null or zero until then. When built with a Lifecycle, the
 * adapter registers itself as an observer a little later, so subclasses can override onResume,
 * onPause and onDestroy. Several methods take separate view and data positions, so subclasses
 * whose adapter rows differ from list indices can notify the right rows.
 */
package tw.callevex.billing.core.design.basic.view.extend;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.libs.utils.CommonUtils;
import tw.renteria.login.core.utils.StringUtils;

public abstract class SimpleListAdapter<Data> extends  RecyclerView.Adapter<RecyclerView.ViewHolder> implements LifecycleObserver {
    private List<Data> dataList;
    private RecyclerView recyclerView;
    private Lifecycle lifecycle;

    public SimpleListAdapter(){}
    public SimpleListAdapter(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        // Registration is posted 200 ms later on a handler for the calling thread's looper. Once
        // added, the lifecycle replays events up to its current state, so an owner that is already
        // resumed still triggers onResume.
        HandlerCompat.createAsync(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                lifecycle.addObserver(SimpleListAdapter.this);
            }
        },200);
    }

    /**
     * Only replaces an adapter the RecyclerView already holds; nothing happens before attachment,
     * when the view has no adapter, or when it already holds this one.
     */
    protected final void attachAdapterToRecycleView(RecyclerView.Adapter<? extends  RecyclerView.ViewHolder> adapter){
        RecyclerView recyclerView = getRecyclerView();
        if(recyclerView != null){
            RecyclerView.Adapter adapter1 = recyclerView.getAdapter();
            if(adapter1 != null && !adapter1.equals(adapter)){
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void setData(List<Data> data){
        this.dataList = data;
        notifyDataSetChanged();
    }

    public void appendData(List<Data> data){
        if(dataList ==null) dataList = new ArrayList<>();
        int position = dataList.size();
        dataList.addAll(data);
        // Rebinds at most the first 10 appended rows: with 5 items and 20 appended, rows 5 to 14
        // are notified.
        notifyItemRangeChanged(position,Math.min(10,dataList.size()-position));
    }

    public void appendData(int position,List<Data> data){
        if(dataList ==null) dataList = new ArrayList<>();
        dataList.addAll(position,data);
        // Counts from the insert point to the end, capped at 10: inserting 2 items at index 3 of 8
        // gives a size of 10 and notifies 7 rows, 3 to 9.
        notifyItemRangeChanged(position,Math.min(10,dataList.size()-position));
    }

    public void appendData(int viewPosition,int position,Data data){
        if(dataList ==null) dataList = new ArrayList<>();
        dataList.add(position,data);
        // Unlike the list appends, this range is not capped: every row from viewPosition to the
        // last adapter row is rebound.
        notifyItemRangeChanged(viewPosition,getItemCount()- viewPosition);
    }

    public void insertData(int viewPosition,int dataPosition,Data data){
        // Unlike appendData, a null list is not created here and an out-of-range index is ignored;
        // dataPosition may equal the size, which adds at the end.
        if(dataList == null || dataPosition < 0 || dataPosition > dataList.size()) return;
        boolean isEmpty = dataList.size() == 0;
        dataList.add(dataPosition,data);
        // Inserting into an empty list refreshes everything. Otherwise, with 3 items and
        // viewPosition 1, it sends an insert at 1 and rebinds rows 1 to 3 of the new count of 4.
        if(isEmpty){
            notifyDataSetChanged();
        }else{
            notifyItemInserted(viewPosition);
            notifyItemRangeChanged(viewPosition,getItemCount()- viewPosition);
        }
    }

    public void removeData(Data data){
        // indexOf matches by equals and takes the first hit, and that index serves as both the
        // view and the data position.
        int position = findDataPosition(data);
        if(position >= 0){
           removeData(position,position);
        }
    }

    public void removeData(int viewPosition ,int dataPosition){
        if(dataList == null || dataPosition >= dataList.size() || dataPosition < 0) return;
        dataList.remove(dataPosition);
        // Sends the removal, then rebinds the rows after it: with 4 items, removing index 1 leaves
        // 3 and rebinds rows 1 and 2.
        notifyItemRemoved(viewPosition);
        notifyItemRangeChanged(viewPosition,getItemCount()- viewPosition);
    }

    public void replaceData(int position,Data data){
        if(dataList == null || position >= dataList.size() || position < 0) return;
        dataList.set(position, data);
        notifyItemChanged(position);
    }

    public void clear(){
        // Sets the list to null rather than emptying it, so insertData, removeData and replaceData
        // do nothing until setData or an append supplies a list.
        this.dataList = null;
        notifyDataSetChanged();
    }

    public final List<Data> getDataList() {
        return dataList;
    }

    public final int getDataSize() {
        return dataList!= null ? dataList.size() : 0;
    }

    public boolean isEmpty(){
        return dataList == null || dataList.size() == 0;
    }

    public int findDataPosition(Data data){
        if (dataList != null && dataList.size() > 0) {
            return dataList.indexOf(data);
        }
        return -1;
    }

    public Data findDataByPosition(int position){
        if(position < 0 || dataList == null||dataList.size() <= position) return null;
        return dataList.get(position) ;
    }


    public final Lifecycle getLifecycle() {
        return lifecycle;
    }

    public final boolean isActive(){
        // True only when a Lifecycle was given and its owner is RESUMED.
        return lifecycle!= null && lifecycle.getCurrentState() == Lifecycle.State.RESUMED;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getMeasuredWidth() {
        RecyclerView listView = getRecyclerView();
        return listView != null ? listView.getMeasuredWidth() : 0;
    }

    public final int getMeasuredHeight() {
        RecyclerView listView = getRecyclerView();
        return listView != null? listView.getMeasuredHeight() : 0;
    }

    public final void post(Runnable action) {
        RecyclerView view = getRecyclerView();
        if (view != null) {
            view.post(action);
        }
    }

    public final Context getContext(){
        if(recyclerView != null) return recyclerView.getContext();
        return null;
    }

    /**
     * getDimension returns pixels as a float and the cast truncates, so 10.7 becomes 10; returns 0
     * before attachment.
     */
    public final int getPixel(@DimenRes int resId){
        Context context = getContext();
        if(context != null){
            Resources resources = context.getResources();
            if(resources != null)
                return (int) resources.getDimension(resId);
        }

        return 0;
    }

    public final String getString(@StringRes int id){
        // Goes through StringUtils instead of getContext, so it does not depend on the
        // RecyclerView being attached.
        return StringUtils.getString(id);
    }

    public final int getColor(@ColorRes int color){
        Context context = getContext();
        if(context != null){
            return ContextCompat.getColor(context,color);
        }
        return 0;
    }

    public final int getAttrColor(int colorAttr){
        Context context = getContext();
        if(context != null){
            return CommonUtils.getColorFromAttr(context,colorAttr);
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so that the context, size and post helpers can work.
        this.recyclerView = recyclerView;

        // Turning off change animations keeps the many notifyItemRangeChanged calls above from
        // cross-fading rows.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Empty hooks for subclasses; they run only for adapters built with a Lifecycle, and only
     * after the delayed registration.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){

    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    protected boolean isAllowSwipe(){
        return false;
    }
}
