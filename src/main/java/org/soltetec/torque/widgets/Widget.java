package org.soltetec.torque.widgets;

public class Widget {
}
