/*
 * Runs four fixed workloads, times each with System.currentTimeMillis, logs the elapsed
 * milliseconds and returns them as a double. The three loop tests have empty bodies, so they time
 * loop control alone. The sort test fills an array in descending order and times qSort on it.
 * partition is a separate pivot step that qSort does not call.
 */
package com.meldelix.basic.model;

import com.meldelix.basic.core.BasicSDKLog;

public class MeldelixCPUScore {
    /**
     * M times N gives 200,000,000 inner iterations per nested-loop test.
     */
    private final int M = 10000;
    private final int N = 20000;
    private final int N_PI = 100000000;
    private final int N_QSORT = 5000;


    public double cpuInitTest() {
        long start_time = System.currentTimeMillis();
        int i = 0;
        int n = 0;
        for (i = 0; i < M; i++) {
            for (n = 0; n < N; n++) {
            }
        }
        long end_time = System.currentTimeMillis();
        double duration = end_time - start_time;
        BasicSDKLog.i("cputest cpuInitTest duration=" + duration);
        return duration;
    }

    public double cpuFloatTest() {
        long start_time = System.currentTimeMillis();
        float i = 0.0f;
        float n = 0.0f;
        // Float counters still count exactly, because every whole number up to 2^24 is exactly
        // representable and 20,000 is far below that.
        for (i = 0; i < M; i++) {
            for (n = 0; n < N; n++) {
            }
        }
        long end_time = System.currentTimeMillis();
        double duration = end_time - start_time;
        BasicSDKLog.i("cputest cpuFloatTest duration=" + duration);
        return duration;
    }

    public double cpuPITest() {
        long start_time = System.currentTimeMillis();
        int i = 0;
        // Steps over odd numbers only: 50,000,000 iterations.
        for (i = 1; i < N_PI; i += 2) {
        }
        long end_time = System.currentTimeMillis();
        double duration = end_time - start_time;
        BasicSDKLog.i("cputest cpuPITest duration=" + duration);
        return duration;
    }

    public double cpuQSortTest() {
        int[] qsort_elements = new int[N_QSORT];
        int i = 0;
        // Fills the array as 5000, 4999, ..., 1, so elements[0] is 5000 and elements[4999] is 1.
        for (i = N_QSORT; i > 0; i--) {
            qsort_elements[N_QSORT - i] = i;
        }
        // Timing starts after the fill, so only the sort is measured.
        long start_time = System.currentTimeMillis();
        qSort(qsort_elements, 0, N_QSORT - 1);

        long end_time = System.currentTimeMillis();
        double duration = end_time - start_time;
        BasicSDKLog.i("cputest cpuQSortTest duration=" + duration);
        return duration;
    }

    /**
     * Sorts a[low..high] ascending in place, using a[low] as the pivot. On the reversed input from
     * cpuQSortTest, each call places only one element, so the recursion goes about 5000 levels
     * deep.
     */
    public void qSort(int a[], int low, int high) {
        if (low >= high) {
            return;
        }
        int first = low;
        int last = high;
        int key = a[first];

        while (first < last) {
            // The inner scans stop when last meets first.
            while (a[last] >= key) {
                if (last <= first) {
                    break;
                }
                last--;
            }

            a[first] = a[last];

            while (a[first] <= key) {
                if (last <= first) {
                    break;
                }
                first++;
            }

            a[last] = a[first];

        }
        // Places the pivot at the point where the scans met: everything left of it is at most key,
        // and everything right of it is at least key.
        a[last] = key;


        qSort(a, low, last - 1);

        qSort(a, last + 1, high);
    }

    /**
     * Runs the same pivot step as qSort and returns the pivot's final index.
     */
    public int partition(int arr[], int low, int high) {
        int temp = arr[low];
        int i = low, j = high;
        int pivo = arr[low];
        while (i < j) {
            while (arr[j] >= pivo && i < j) {
                j--;

            }
            arr[i] = arr[j];

            while (arr[i] <= pivo && i < j) {
                i++;

            }
            arr[j] = arr[i];

        }
        arr[j] = temp;

        return j;
    }
}
