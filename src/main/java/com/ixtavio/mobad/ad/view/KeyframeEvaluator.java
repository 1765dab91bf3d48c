/*
 * Splits one animation's fraction across a chain of child evaluators laid end to end in time.
 * addSegment appends each evaluator with a start time equal to the running total. evaluate turns
 * the fraction into an absolute time, and findSegment picks the segment covering that time. The
 * time is then rescaled to that segment's own fraction before it is handed to the child evaluator.
 * currentIndex remembers the last hit, so fractions that move forward scan from there.
 */
package com.ixtavio.mobad.ad.view;

import android.animation.TypeEvaluator;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 关键帧赋值计算器
 */

public class KeyframeEvaluator<T> implements TypeEvaluator<T> {
    private static short[] ENCODED = {-24400, -24405, -24398, -24398, -24322, -24400, -24399, -24390, -24389, -24348};

    /**
     * Sum of all accepted durations; it also becomes the start time of the next segment added.
     */
    private long totalDuration = 0;
    /**
     * Index of the segment last found. Searches start here and fall back to 0 when nothing is
     * found.
     */
    private int currentIndex = 0;

    private List<Segment<T>> segments = new ArrayList<Segment<T>>();

    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            out[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(out);
    }

    /**
     * 获取关键帧的总时长
     */
    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * 添加时间段
     */
    public KeyframeEvaluator addSegment(TypeEvaluator<T> evaluator, long duration) {
        if (duration > 0 && evaluator != null) {
            // Non-positive durations and null evaluators are silently skipped. Example: adding 100
            // and then 300 gives segments starting at 0 and 100, with a total of 400.
            Segment<T> segment = new Segment<T>(evaluator, duration, totalDuration);
            segments.add(segment);
            totalDuration += duration;
        }
        return this;
    }

    /**
     * 查找移动点所在的时间段
     */
    private Segment<T> findSegment(float fraction) {
        Segment<T> result = null;
        // With a total of 400 and fraction 0.5, target is 200, which lies in the segment [100,
        // 400]. Both ends are inclusive, so at target 100 the earlier segment [0, 100] wins when
        // the scan reaches it first.
        float target = totalDuration * fraction;
        for (int index = currentIndex; index < segments.size(); index++) {
            Segment<T> segment = segments.get(index);
            if (target >= segment.startTime && target <= segment.startTime + segment.duration) {
                result = segment;
                currentIndex = index;
                break;
            }
        }

        // If the scan from a non-zero index finds nothing, it is retried once from 0. That retry
        // cannot recurse again. A target outside every segment, such as a fraction above 1, yields
        // null.
        if (result == null) {
            if (currentIndex > 0) {
                currentIndex = 0;
                result = findSegment(fraction);
            }
        }
        return result;
    }

    @Override
    public T evaluate(float fraction, T startValue, T endValue) {
        // Stays null when no segment has been added.
        T result = null;
        List<Segment<T>> childSegments = this.segments;
        if (childSegments != null && !childSegments.isEmpty()) {
            Segment<T> segment = findSegment(fraction);
            if (segment != null) {
                // The local fraction is (fraction × total − start) / duration, computed in double.
                // For total 400, fraction 0.5 and a segment at 100 lasting 300, this is (200 −
                // 100) / 300 ≈ 0.333. Every child receives the same startValue and endValue.
                result = segment.evaluator.evaluate((float) (((fraction * (double)totalDuration) - ((double) segment.startTime)) / ((double) segment.duration)), startValue, endValue);
            } else {
                // When no segment covers the fraction, it logs under an empty tag and returns
                // endValue.
                Log.d("", decode(0, 10, -24354) + fraction);
                result = endValue;
            }
        }
        return result;
    }

    /**
     * Value物体移动的时间段
     */
    private static class Segment<T> {
        private long duration;
        private TypeEvaluator<T> evaluator;
        private long startTime;


        public Segment(TypeEvaluator<T> evaluator, long duration, long startTime) {
            this.duration = duration;
            this.evaluator = evaluator;
            this.startTime = startTime;
        }
    }

}
