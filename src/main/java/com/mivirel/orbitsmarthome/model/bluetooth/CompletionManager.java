/*
 * Keeps a FIFO queue of pending completion objects for each key, so a result can be matched to the
 * oldest waiter for that key. All access synchronizes on the one map. Queues are created on first
 * use and are never removed; clear only empties them.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

class CompletionManager<K, Completion> {
    private final Map<K, Queue<Completion>> mMap = new HashMap<>();

    public CompletionManager() {}

    private void prepareKey(K key) {
        synchronized (mMap) {
            if (mMap.containsKey(key)) {
                return;
            }

            mMap.put(key, new ArrayDeque<>());
        }
    }

    public void add(K key, Completion task) {
        // Nulls are dropped here because ArrayDeque rejects null elements.
        if (task == null) {
            return;
        }

        prepareKey(key);

        synchronized (mMap) {
            mMap.get(key).add(task);
        }
    }

    public Completion pop(K key) {
        prepareKey(key);

        synchronized (mMap) {
            // An empty queue makes remove throw NoSuchElementException, so callers check
            // hasCompletions or count first.
            return mMap.get(key).remove();
        }
    }

    /**
     * Returns the tasks oldest first and empties the queue. A key that never had a queue gives
     * null rather than an empty list.
     */
    public List<Completion> popAll(K key) {
        List<Completion> tasks = null;

        synchronized (mMap) {
            Queue<Completion> completions = mMap.get(key);
            if (completions != null) {
                tasks = new ArrayList<>(completions);
                completions.clear();
            }
        }

        return tasks;
    }

    public void clear() {
        synchronized (mMap) {
            for (Queue<Completion> queue : mMap.values()) {
                queue.clear();
            }
        }
    }

    public int count(K key) {
        synchronized (mMap) {
            return mMap.containsKey(key) ? mMap.get(key).size() : 0;
        }
    }

    public boolean hasCompletions(K key) {
        synchronized (mMap) {
            return mMap.containsKey(key) && mMap.get(key).size() > 0;
        }
    }
}
