package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

/**
 * Colour given as alpha, red, green and blue, each from 0 to 1; the Int getters give 0 to 255 for
 * Paint.setARGB.
 */
public class FixedColor
{
    private float a;
    private float r;
    private float g;
    private float b;

    public FixedColor(float a, float r, float g, float b)
    {
        this.a = a;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int AInt()
    {
        // 0.5 gives 128, as Math.round takes 127.5 up; values outside 0 to 1 are not clamped to 0
        // to 255.
        return Math.round(a * 255);
    }

    public int RInt()
    {
        return Math.round(r * 255);
    }

    public int GInt()
    {
        return Math.round(g * 255);
    }

    public int BInt()
    {
        return Math.round(b * 255);
    }
}
