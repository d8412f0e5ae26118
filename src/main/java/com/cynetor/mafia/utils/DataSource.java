/*
 * Generic storage contract: write a T, read a T back, or clear it.
 */
package com.cynetor.mafia.utils;

public interface DataSource<T> {
    void clear();
    void write(T data);
    T read();
}
