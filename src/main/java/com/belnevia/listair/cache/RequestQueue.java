/*
 * Schedules image-load tasks through three static maps keyed by reference: pending requests in
 * arrival order, requests now loading, and, for each busy reference, the other task snapshots
 * waiting on it, keyed by id. addPending either parks a duplicate request as a waiter or queues it
 * and calls startLoading. startLoading retires finished loads, promotes pending requests and
 * starts their tasks. Waiters get a result only through deliverResult. None of the methods is
 * synchronized.
 */
package com.belnevia.listair.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnevia.listair.task.model.TaskSnapshot;
import com.belnevia.listair.model.ImageData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class RequestQueue {
    private static final LinkedHashMap loadingRequests = new LinkedHashMap();
    private static final LinkedHashMap pendingRequests = new LinkedHashMap();
    private static final HashMap waitingRequests = new HashMap();

    /**
     * Returns how many requests are still pending after the removal; an unknown ref leaves the
     * count unchanged.
     */
    public static int removePending(String ref) {
        pendingRequests.remove(ref);
        return pendingRequests.size();
    }

    /**
     * Looks the request up by the snapshot's name, so a duplicate is found only when callers store
     * it under that same name. A loading entry takes precedence over a pending one. A request with
     * the same id as the existing one is dropped without being parked, and in every case true
     * means the caller must not queue it.
     */
    private static Boolean handleExisting(TaskSnapshot taskSnapshot) {
        String ref = taskSnapshot.getName();
        if (pendingRequests.containsKey(ref) || loadingRequests.containsKey(ref)) {
            TaskSnapshot existingSnapshot;
            if (pendingRequests.containsKey(ref)) {
                existingSnapshot = (TaskSnapshot) pendingRequests.get(ref);
            } else {
                existingSnapshot = null;
            }
            if (loadingRequests.containsKey(ref)) {
                existingSnapshot = (TaskSnapshot) loadingRequests.get(ref);
            }
            if (existingSnapshot.getId() != taskSnapshot.getId()) {
                HashMap map = (HashMap) waitingRequests.get(ref);
                if (map == null) {
                    map = new HashMap();
                    map.put(taskSnapshot.getId(), taskSnapshot);
                    waitingRequests.put(ref, map);
                } else {
                    map.put(taskSnapshot.getId(), taskSnapshot);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false when the ref is already pending or loading; the new request can then only be
     * served through the waiting map.
     */
    public static Boolean addPending(String ref, TaskSnapshot taskSnapshot) {
        if (handleExisting(taskSnapshot)) {
            return false;
        }
        pendingRequests.put(ref, taskSnapshot);
        startLoading();
        return true;
    }

    /**
     * Promotion runs before the scan, so a request promoted in this call is also started in this
     * call.
     */
    public static void startLoading() {
        dispatchReady();
        for (String k : (Set<String>) loadingRequests.keySet()) {
            TaskSnapshot t = (TaskSnapshot) loadingRequests.get(k);
            // A task whose loader is not running yet is started; a running one is left to finish.
            if (!t.getTask().isLoading()) {
                t.getTask().init();
            }
        }
    }

    public static void releaseAll(Context context) {
        // Each loading task is cancelled and its waiters are dropped without a result; pending
        // requests are left alone.
        for (String k : (Set<String>) loadingRequests.keySet()) {
            TaskSnapshot s = (TaskSnapshot) loadingRequests.get(k);
            s.getTask().cancel();
            removeWaiting(k);
        }
        loadingRequests.clear();
    }

    public static void deliverResult(String ref, ImageData result) {
        HashMap<Integer, TaskSnapshot> map = (HashMap) waitingRequests.get(ref);
        if (map != null) {
            // Every waiting task receives the same ImageData object, in no set order, and
            // afterwards the ref has no waiters.
            for (Integer key : map.keySet()) {
                map.get(key).getTask().onResult(result);
            }
            map.clear();
            waitingRequests.remove(ref);
        }
    }

    public static void removeFinished() {
        Iterator<String> i = loadingRequests.keySet().iterator();
        while (i.hasNext()) {
            // Finished entries are removed; those still loading stay in the map.
            if (((TaskSnapshot) loadingRequests.get(i.next())).isFinished()) {
                i.remove();
            }
        }
    }

    public static void reset(Context context) {
        // Loading requests are released first, then pending ones together with their waiters, then
        // any waiters still left.
        releaseAll(context);
        clearPending();
        clearWaiting();
    }

    public static void removeWaiting(String ref) {
        HashMap m = (HashMap) waitingRequests.get(ref);
        if (m != null) {
            m.clear();
            waitingRequests.remove(ref);
        }
    }

    private static void putLoading(String ref, TaskSnapshot taskSnapshot) {
        loadingRequests.put(ref, taskSnapshot);
    }

    /**
     * Unlike releaseAll, this leaves the cancelled entries in the loading map, where they still
     * count toward the load limit.
     */
    public static void stopAll() {
        for (String k : (Set<String>) loadingRequests.keySet()) {
            ((TaskSnapshot) loadingRequests.get(k)).getTask().cancel();
        }
    }

    public static void clearPending() {
        for (String k : (Set<String>) pendingRequests.keySet()) {
            // Waiters on a pending ref are dropped along with it.
            removeWaiting(k);
        }
        pendingRequests.clear();
    }

    public static void clearWaiting() {
        for (String k : (Set<String>) waitingRequests.keySet()) {
            ((HashMap) waitingRequests.get(k)).clear();
        }
        waitingRequests.clear();
    }

    // Moves pending requests to loading while at most one is loading;
    // a request whose bitmap is already cached is answered at once.
    private static void dispatchReady() {
        // Clearing finished loads first frees up slots. With one load running the loop still
        // promotes another, so up to two requests can load at once.
        removeFinished();
        while (loadingCount() <= 1) {
            TaskSnapshot taskSnapshot = pollPending();
            if (taskSnapshot == null) {
                return;
            }
            // If the task can already supply a bitmap, loading is skipped: the task and its
            // waiters get the bitmap at once, and the loop moves on to the next pending request.
            Bitmap memBitmap = taskSnapshot.getTask().getBitmap();
            if (memBitmap == null) {
                putLoading(taskSnapshot.getName(), taskSnapshot);
            } else {
                ImageData result = new ImageData();
                result.bitmap = memBitmap;
                taskSnapshot.getTask().onResult(result);
                deliverResult(taskSnapshot.getName(), result);
            }
        }
    }

    /**
     * Takes the oldest pending request, because a LinkedHashMap iterates in insertion order.
     */
    private static TaskSnapshot pollPending() {
        TaskSnapshot snapshot = null;
        Iterator iterator = pendingRequests.keySet().iterator();
        if (iterator.hasNext()) {
            String key = (String) iterator.next();
            snapshot = (TaskSnapshot) pendingRequests.get(key);
            pendingRequests.remove(key);
        }
        return snapshot;
    }

    private static int loadingCount() {
        return loadingRequests.size();
    }
}
