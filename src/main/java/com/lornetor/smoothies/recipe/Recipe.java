/*
 * Holds one smoothie recipe as mutable text fields plus an integer index, each with a plain getter
 * and setter. Build it empty and fill it through the setters, or pass all six strings to the full
 * constructor, which rejects nulls; in both cases the index is set separately.
 */
package com.lornetor.smoothies.recipe;

import kotlin.jvm.internal.Intrinsics;

public final class Recipe {

  /**
   * Starts at 0 from both constructors, and only setIndex changes it.
   */
  private int index;
  private String name;
  private String type;
  private String need;
  private String prepare;
  private String benefit;
  private String imageUrl;

  /**
   * Leaves every string field null until its setter is called.
   */
  public Recipe() {

  }

  public Recipe(String name, String type, String need, String prepare, String benefit,
      String imageUrl) {
    // Each check throws if its argument is null, so a recipe built here starts with no null
    // strings; the setters below do no such check.
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(type, "type");
    Intrinsics.checkParameterIsNotNull(need, "need");
    Intrinsics.checkParameterIsNotNull(prepare, "prepare");
    Intrinsics.checkParameterIsNotNull(benefit, "benefit");
    Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");

    this.name = name;
    this.type = type;
    this.need = need;
    this.prepare = prepare;
    this.benefit = benefit;
    this.imageUrl = imageUrl;
  }

  public final int getIndex() {
    return index;
  }

  public final void setIndex(int value) {
    index = value;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getName() {
    return this.name;
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final String getType() {
    return this.type;
  }

  public final void setNeed(String need) {
    this.need = need;
  }

  public final String getNeed() {
    return this.need;
  }

  public final void setPrepare(String prepare) {
    this.prepare = prepare;
  }

  public final String getPrepare() {
    return this.prepare;
  }

  public final void setBenefit(String benefit) {
    this.benefit = benefit;
  }

  public final String getBenefit() {
    return this.benefit;
  }

  public final void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public final String getImageUrl() {
    return this.imageUrl;
  }
}
