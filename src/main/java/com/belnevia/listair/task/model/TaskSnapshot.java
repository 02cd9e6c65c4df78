/*
 * Copies a task's id, name and key when it is built and keeps the task itself for live state, so
 * isFinished and getThumbnail ask the task on each call.
 */
package com.belnevia.listair.task.model;

import android.graphics.Bitmap;

import com.belnevia.listair.task.BaseTask;

public class TaskSnapshot {
	
	private BaseTask task;
	private int id;
	private String name;
	private String key;
	
	public TaskSnapshot(BaseTask task) {
		this.bind(task);
	}
	
	private void bind(BaseTask task){
		this.task = task;
		this.id = task.getId();
		this.name = task.getName();
		this.key = task.getKey();
	}
	
	public int getId(){
		return this.id;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getKey(){
		return this.key;
	}
	
	public Boolean isFinished(){
		return this.task.isFinished();
	}
	
	public BaseTask getTask(){
		return task;
	}
	
	public Bitmap getThumbnail(){
		return task.getBitmap();
	}
	
	/**
	 * Leaves id untouched, so getId still answers; isFinished and getThumbnail then dereference a
	 * null task.
	 */
	public void clear(){
		this.task = null;
		this.name = null;
		this.key = null;
	}
}
