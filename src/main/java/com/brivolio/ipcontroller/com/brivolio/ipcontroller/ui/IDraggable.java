/*
 * A pressable element that is told scaled position and movement while its press lasts.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

public interface IDraggable extends IPressable
{
    void OnDrag(float posX, float posY, float deltaX, float deltaY);
}
