/*
 * Buffers linear acceleration samples and, on a Timer, turns them into one robust average per axis
 * that it hands to a listener. addData appends each sample under the object's lock to a
 * SparseArray keyed by a rising counter, dropping the oldest once the buffer grows past SIZE.
 * Every TIMER_PERIOD after the start delay, calculation copies the buffer under the same lock,
 * averages each axis with average, stores the results in xValue, yValue and zValue and sends an
 * empty Message to handler, which calls the listener. Nothing is calculated until start runs;
 * reset restarts the schedule with a fresh delay and stop cancels it, while buffered samples stay
 * in place.
 */
package com.biz.video.sensor;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.biz.util.LogUtil;
import com.biz.util.MathUtil;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class AccelerationDataUtil {

    /**
     * Bounds the sample buffer: addData removes the oldest entry only once the size exceeds this,
     * so the buffer settles at SIZE + 1 entries, 21.
     */
    public static final int SIZE = 20;

    /**
     * Delay in milliseconds before the first calculation after start or reset, so a reset silences
     * the listener for about 1.5 s.
     */
    public static final long TIMER_RESET = 1500l;
    public static final long TIMER_DELAY = 1500l;
    /**
     * Milliseconds between calculations once the schedule is running.
     */
    public static final long TIMER_PERIOD = 300l;

    /**
     * Decimal places each sample is rounded to before summing, and the scale of each division
     * result in toAverage.
     */
    public static final int SCALE = 4;

    /**
     * Axis selectors for the averaging helpers; average and the delete helpers do nothing for a
     * type outside 1 to 3.
     */
    public static final int TYPE_X = 1;
    public static final int TYPE_Y = 2;
    public static final int TYPE_Z = 3;

    /**
     * Latest averaged result per axis, written by calculation on the Timer thread and read by
     * handler when it calls the listener.
     */
    public float xValue;
    public float yValue;
    public float zValue;

    /**
     * Keys come from a counter that addData advances, so key order equals arrival order and
     * removeAt(0) drops the oldest sample.
     */
    private SparseArray<AccelerationEntity> sparseArray;

    private AccelerationDataChangeListener accelerationDataChangeListener;

    private Timer timer;

    /**
     * A Handler built without a Looper attaches to the constructing thread's Looper, so the
     * listener runs on that thread rather than on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (accelerationDataChangeListener != null) {
                accelerationDataChangeListener.change(xValue, yValue, zValue);
            }
        }
    };

    public AccelerationDataUtil() {
        sparseArray = new SparseArray<>(SIZE);
    }

    public void setAccelerationDataChangeListener(AccelerationDataChangeListener accelerationDataChangeListener) {
        this.accelerationDataChangeListener = accelerationDataChangeListener;
    }

    public void start() {
        start(TIMER_RESET);
    }

    /**
     * Cancels any running Timer before scheduling a new one, so repeated calls never leave two
     * schedules firing; calculation first runs after delay ms, then every TIMER_PERIOD ms.
     */
    private void start(long delay) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.print("---calculation---");
                calculation();
            }
        }, delay, TIMER_PERIOD);
    }

    /**
     * Drops the current schedule like start, so no result reaches the listener for another
     * TIMER_RESET ms.
     */
    public void reset() {
        start(TIMER_RESET);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called once per sensor event; it locks on the same object calculation uses for its copy, so
     * a copy never sees a half-done removal or append.
     */
    public void addData(float x, float y, float z) {
        synchronized (this) {
            if (sparseArray.size() > SIZE) {
                sparseArray.removeAt(0);
            }
            // The new key is one past the last key, or 0 for an empty buffer; e.g. keys 5..25 lose
            // key 5 to the removal above, and the new sample gets key 26.
            int index = 0;
            int size = sparseArray.size();
            if (size > 0) {
                index = sparseArray.keyAt(size - 1) + 1;
            }
            sparseArray.append(index, new AccelerationEntity(x, y, z));
        }
    }

    /**
     * Runs on the Timer thread each period and averages a clone taken under the lock, so addData
     * is blocked only for the copy, not for the averaging.
     */
    public void calculation() {
        long ts = System.currentTimeMillis();
        if (sparseArray != null) {
            SparseArray<AccelerationEntity> samples;
            synchronized (this) {
                samples = sparseArray.clone();
            }
            // If averaging throws, the message below is still sent and the listener receives
            // whatever the fields hold at that point.
            try {
                xValue = average(samples, TYPE_X);
                yValue = average(samples, TYPE_Y);
                zValue = average(samples, TYPE_Z);
                LogUtil.print("value: x:" + Float.toString(xValue) + " y:" + Float.toString(yValue) + " z:" + Float.toString(zValue) + " ts:" + (System.currentTimeMillis() - ts));
            } catch (Exception e) {

            }
            // One message per tick, so the listener is called every period even when the values
            // have not changed.
            handler.sendMessage(new Message());
        }
    }

    /**
     * 去掉最大值和最小值求平均，再剔除偏离平均值过大的数据后重新求平均
     */
    private float average(SparseArray<AccelerationEntity> list, int type) {
        // Example for x values 0.1, 0.2, 0.3 and 5.0: dropping max 5.0 and min 0.1 leaves 0.2 and
        // 0.3 with mean 0.25; from the full set only 5.0 lies more than 3 from 0.25, so the result
        // is the mean of 0.1, 0.2 and 0.3, which is 0.2.
        float average = 0f;
        if (list != null && list.size() != 0 && type >= TYPE_X && type <= TYPE_Z) {
            // trimmed gets max and min removed; untrimmed stays whole for the second pass, so both
            // must be separate copies.
            SparseArray<AccelerationEntity> trimmed = list.clone();
            SparseArray<AccelerationEntity> untrimmed = trimmed.clone();

            deleteMax(trimmed, type);
            deleteMin(trimmed, type);

            // With one or two samples the trimmed copy is empty and this is 0, so the second pass
            // keeps only samples within 3 of zero.
            float trimmedAverage = toAverage(trimmed, type);
            trimmed.clear();

            deleteValue(untrimmed, trimmedAverage, type);

            average = toAverage(untrimmed, type);
            untrimmed.clear();
        }
        return average;
    }

    /**
     * Rounds each chosen axis value to SCALE places, HALF_UP, and sums in BigDecimal; e.g. 0.2f
     * and 0.3f become 0.2000 and 0.3000, giving 0.5000 / 2 = 0.2500. The divisor is list.size().
     */
    private float toAverage(SparseArray<AccelerationEntity> list, int type) {
        float average = 0f;
        int count;
        if ((count = list.size()) != 0) {
            BigDecimal sum = new BigDecimal(0d);
            for (int i = 0; i < list.size(); i++) {
                AccelerationEntity accelerationEntity = list.valueAt(i);
                if (accelerationEntity != null) {
                    float value = 0f;
                    switch (type) {
                        case TYPE_X:
                            value = accelerationEntity.x;
                            break;
                        case TYPE_Y:
                            value = accelerationEntity.y;
                            break;
                        case TYPE_Z:
                            value = accelerationEntity.z;
                            break;
                    }
                    BigDecimal rounded = new BigDecimal(value);
                    rounded = rounded.setScale(SCALE, BigDecimal.ROUND_HALF_UP);
                    sum = sum.add(rounded);
                }
            }
            // When MathUtil judges the sum equal to zero the division is skipped and 0 is
            // returned.
            if(!MathUtil.compareEquals(sum.floatValue(), 0f)) {
                average = sum.divide(new BigDecimal(count), SCALE, BigDecimal.ROUND_HALF_UP).floatValue();
            }
        }
        return average;
    }

    /**
     * Removes every entry whose chosen axis lies more than 3 from value.
     */
    private void deleteValue(SparseArray<AccelerationEntity> list, float value, int type) {
        if (list != null && list.size() != 0 && type >= TYPE_X && type <= TYPE_Z) {
            // Walks from the end so removeAt(i) shifts only entries already visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                AccelerationEntity accelerationEntity = list.valueAt(i);
                if (accelerationEntity != null) {
                    boolean isDelete = false;
                    switch (type) {
                        case TYPE_X:
                            // Compares the distance from the average, so a sample of -3 against an
                            // average of 0.5 lies 3.5 away and is removed.
                            isDelete = MathUtil.compareGreater(Math.abs(accelerationEntity.x - value), 3f);
                            break;
                        case TYPE_Y:
                            isDelete = MathUtil.compareGreater(Math.abs(accelerationEntity.y - value), 3f);
                            break;
                        case TYPE_Z:
                            isDelete = MathUtil.compareGreater(Math.abs(accelerationEntity.z - value), 3f);
                            break;
                    }
                    if (isDelete) {
                        list.removeAt(i);
                    }
                }
            }
        }
    }

    /**
     * 删除 最大值
     *
     * @param list
     */
    private void deleteMax(SparseArray<AccelerationEntity> list, int type) {
        // Removes exactly one entry, the largest on the chosen axis; the strict greater test keeps
        // the first of equal maxima, and index 0 stands for the first entry, which starts as max.
        if (list != null && list.size() != 0 && type >= TYPE_X && type <= TYPE_Z) {
            AccelerationEntity max = null;
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                AccelerationEntity accelerationEntity = list.valueAt(i);
                if (accelerationEntity != null) {
                    if (max == null) {
                        max = accelerationEntity;
                    } else {
                        boolean isMax = false;
                        switch (type) {
                            case TYPE_X:
                                isMax = MathUtil.compareGreater(accelerationEntity.x, max.x);
                                break;
                            case TYPE_Y:
                                isMax = MathUtil.compareGreater(accelerationEntity.y, max.y);
                                break;
                            case TYPE_Z:
                                isMax = MathUtil.compareGreater(accelerationEntity.z, max.z);
                                break;
                        }
                        if (isMax) {
                            max = accelerationEntity;
                            index = i;
                        }
                    }

                }
            }
            list.removeAt(index);
        }
    }

    /**
     * 删除 最小值
     *
     * @param list
     */
    private void deleteMin(SparseArray<AccelerationEntity> list, int type) {
        // Removes exactly one entry, the smallest on the chosen axis; on an empty list, as after
        // deleteMax took the only sample, it does nothing.
        if (list != null && list.size() != 0 && type >= TYPE_X && type <= TYPE_Z) {
            AccelerationEntity min = null;
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                AccelerationEntity accelerationEntity = list.valueAt(i);
                if (accelerationEntity != null) {
                    if (min == null) {
                        min = accelerationEntity;
                    } else {
                        // True here means the entry is not above the current min; ties therefore
                        // move index to the later equal entry.
                        boolean isMin = false;
                        switch (type) {
                            case TYPE_X:
                                isMin = !MathUtil.compareGreater(accelerationEntity.x, min.x);
                                break;
                            case TYPE_Y:
                                isMin = !MathUtil.compareGreater(accelerationEntity.y, min.y);
                                break;
                            case TYPE_Z:
                                isMin = !MathUtil.compareGreater(accelerationEntity.z, min.z);
                                break;
                        }
                        if (isMin) {
                            min = accelerationEntity;
                            index = i;
                        }
                    }

                }
            }
            list.removeAt(index);
        }
    }

    /**
     * Receives the three averaged axis values once per calculation tick, on the handler's thread.
     */
    public interface AccelerationDataChangeListener {
        void change(float x, float y, float z);
    }

    /**
     * One buffered sample; as an inner class each instance also holds a reference to its
     * AccelerationDataUtil.
     */
    public class AccelerationEntity {
        public float x, y, z;

        public AccelerationEntity() {
        }

        public AccelerationEntity(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
