// Stand-in for GuideView (com.guideview.LightType): the shape of the lit-up area around the target.
package com.guideview;

public enum LightType {
    Rectangle,
    Circle
}
