/*
 * Sorts files in place from oldest to newest lastModified using a selection sort, with one
 * overload for ArrayList and one for arrays. Each timestamp is read once into a parallel array.
 * Each pass picks the unplaced entry with the smallest time, marks it in flags and appends it to a
 * temporary result, which is then copied back into the input.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件排序类
 */
public final class FileSortUtils {

    /**
     * 对文件数组按照文件存储时间从旧到新排序
     *
     * @param files
     */
    public static void sortByModifiedTime(ArrayList<File> files) {
        // Null, empty and single-element input is left untouched; a null element would throw at
        // lastModified.
        if (files == null || files.size() < 2) {
            return;
        }

        int num = files.size();
        long[] fileLastModifiedTimes = new long[num];
        int i = 0;
        for (File f : files) {
            fileLastModifiedTimes[i] = f.lastModified();
            i++;
        }

        ArrayList<File> sortedFiles = new ArrayList<File>(num);
        boolean[] flags = new boolean[num]; // 标记是否已经排好
        int min;
        while (sortedFiles.size() < num) {
            // 找到一个未排好的，作为最小的值
            min = 0;
            // min ends at the first unplaced index, because the loop only advances past entries
            // that are already flagged.
            for (i = 0; i < num && flags[i]; i++) {
                // 跳过已排好的数据
                min++;
            }
            long minModifiedTime = fileLastModifiedTimes[min];
            // 在剩下的未排好的数据中找到最小值
            for (i = min + 1; i < num; i++) {
                // The strict less-than keeps equal times in input order: times [5,3,5] pick index
                // 1, then 0, then 2.
                if (!flags[i] && fileLastModifiedTimes[i] < minModifiedTime) {
                    min = i;
                    minModifiedTime = fileLastModifiedTimes[i];
                }
            }
            // 标记已经排好的数据
            flags[min] = true;
            // 放入排序好的集合内
            sortedFiles.add(files.get(min));
        }

        // The list must be mutable, since its contents are replaced by the sorted order.
        files.clear();
        files.addAll(sortedFiles);
    }

    /**
     * 对文件数组按照文件存储时间从旧到新排序
     *
     * @param files
     */
    public static void sortByModifiedTime(File[] files) {
        if (files == null || files.length < 2) {
            return;
        }

        int num = files.length;
        long[] fileLastModifiedTimes = new long[num];
        int i = 0;
        for (File f : files) {
            fileLastModifiedTimes[i] = f.lastModified();
            i++;
        }

        File[] sortedFiles = new File[num];
        boolean[] flags = new boolean[num]; // 标记是否已经排好
        int min;
        for (int index = 0; index < num; index++) {
            // 找到一个未排好的，作为最小的值
            min = 0;
            for (i = 0; i < num && flags[i]; i++) {
                // 跳过已排好的数据
                min++;
            }
            long minModifiedTime = fileLastModifiedTimes[min];
            // 在剩下的未排好的数据中找到最小值
            for (i = min + 1; i < num; i++) {
                if (!flags[i] && fileLastModifiedTimes[i] < minModifiedTime) {
                    min = i;
                    minModifiedTime = fileLastModifiedTimes[i];
                }
            }
            // 标记已经排好的数据
            flags[min] = true;
            // 按照排序好的数据重新赋值
            sortedFiles[index] = files[min];
        }

        // Writes the sorted order back into the caller's array.
        int index = 0;
        for (File f : sortedFiles) {
            files[index] = f;
            index++;
        }
    }
}
