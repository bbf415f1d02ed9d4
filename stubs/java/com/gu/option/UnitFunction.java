// Stand-in for the option library that the rdrei directory chooser calls (not served here).
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
