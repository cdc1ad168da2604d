/*
 * A pressable element that also gets OnClick when a press ends inside it.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

public interface IClickable extends IPressable
{
    void OnClick();
}
