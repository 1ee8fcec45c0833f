/*
 * Answers which timed cues are showing at a given time. The constructor copies the cues, records
 * each cue's start and end in bounds at positions 2i and 2i+1, and keeps a sorted copy of all
 * those times in sortedEdges. b, k and j expose the sorted times as the points where the visible
 * set may change, and g scans every cue to collect the active ones.
 */
package app.subtitle;

import M3.j_2;

import Q2.i0_2;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class TimedCueSet implements j_2 {
    private final List<TimedCue> cues;
    private final long[] bounds;
    private final long[] sortedEdges;

    public TimedCueSet(List<TimedCue> initialCues) {
        this.cues = DesugarCollections.unmodifiableList(new ArrayList<>(initialCues));
        long[] times = new long[initialCues.size() * 2];
        this.bounds = times;
        for (int i = 0; i < initialCues.size(); i++) {
            TimedCue timedCue = initialCues.get(i);
            times[i * 2] = timedCue.startTime;
            times[(i * 2) + 1] = timedCue.endTime;
        }
        long[] source = this.bounds;
        long[] sorted = Arrays.copyOf(source, source.length);
        Arrays.sort(sorted);
        this.sortedEdges = sorted;
    }

    @Override
    public int b(long time) {
        // An index past the last edge means no later change, reported as -1.
        int index = i0_2.g(this.sortedEdges, time, false, false);
        if (index < this.sortedEdges.length) {
            return index;
        }
        return -1;
    }

    @Override
    public int k() {
        // Twice the cue count, with duplicate times kept.
        return this.sortedEdges.length;
    }

    @Override
    public long j(int cueIndex) {
        Q2.a_2.a(cueIndex >= 0);
        Q2.a_2.a(cueIndex < this.sortedEdges.length);
        return this.sortedEdges[cueIndex];
    }

    @Override
    public List<P2.a_2> g(long time) {
        List<P2.a_2> activeCues = new ArrayList<>();
        List<TimedCue> unsetCues = new ArrayList<>();
        int i = 0;
        for (int index = 0; index < this.cues.size(); index++) {
            long[] times = this.bounds;
            int start = index * 2;
            if (times[start] <= time) {
                int end = start + 1;
                // Start is inclusive and end exclusive: a cue from 1000 to 2000 is active at 1000
                // but not at 2000.
                if (time < times[end]) {
                    TimedCue timedCue = this.cues.get(index);
                    P2.a_2 cue = timedCue.cue;
                    // cues whose value is unset (-Float.MAX_VALUE) get one assigned below, in start order
                    if (cue.e == -3.4028235E38f) {
                        unsetCues.add(timedCue);
                    } else {
                        activeCues.add(cue);
                    }
                }
            }
        }
        Collections.sort(unsetCues, (first, second) -> Long.compare(first.startTime, second.startTime));
        while (i < unsetCues.size()) {
            // The earliest unset cue is rebuilt with -1 passed to h, the next with -2, and so on,
            // and each is added after all cues that had a value.
            activeCues.add(unsetCues.get(i).cue.a().h(-1 - i, 1).a());
            i++;
        }
        return activeCues;
    }
}
