/*
 * An element that can claim a touch: OnPressed returning true makes it the pointer's target until
 * OnReleased.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

public interface IPressable
{
    boolean OnPressed(float posX, float posY);

    void OnReleased(float posX, float posY);
}
