/*
 * A storage contract for WorkSpec records keyed by a String id. Implementations read and change
 * state, schedule times, run attempts, output, enqueue times and tags, and report counts by tag or
 * status. Results are raw Lists and ints, so element types and the meaning of int status codes are
 * set by each implementation.
 */
package work.storage;

import androidx.work.Data;

import flow.Flow2;

import java.util.List;

import workinfo.PaintingsAdapter;

public interface WorkSpecDao {

    void setState(String id, int newState);

    void delete(String id);

    void resetSchedule(String id);

    List getEligibleWorkSpecs(long timeMillis);

    void incrementRunAttempts(String workId, int runAttemptCount);

    List getAllWorkSpecs();

    List getWorkSpecsForTag(String tag);

    void insertWorkSpec(WorkSpec spec);

    PaintingsAdapter getWorkStatus(String id);

    WorkSpec getWorkSpecById(String id);

    int getStatusOf(String id);

    List getTagsForWork(String workSpecId);

    List getWorkSpecsByStatus(int status);

    int updateStatus(PaintingsAdapter state, String id);

    int countWorkSpecs();

    void updateWorkSpec(WorkSpec spec);

    int setNextRunTime(String workId, long timeMillis);

    List getUnfinishedWork(String tag);

    Flow2 getCounters();

    List getWorkSpecsLimit(int limit);

    void setOutput(String workId, Data output);

    void setLastEnqueueTime(String workSpecId, long lastEnqueueTime);

    List getAllWorkSpecIds();

    List getRunningWork();

    int getEnqueuedCount(String tag);

    int getFailedCount(String tag);

    int countRunning();
}
