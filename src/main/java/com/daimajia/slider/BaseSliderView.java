/*
 * An empty public class with no fields or methods, so its instances carry no state.
 */
package com.daimajia.slider;

public class BaseSliderView {
}
