/*
 * Adds nothing to Presenter: it has no fields, constructor or methods of its own.
 */
package com.velretia.news.presenter;

public class VideoList2Presenter extends Presenter {

}
