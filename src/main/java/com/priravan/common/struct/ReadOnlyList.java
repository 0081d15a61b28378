/*
 * Wraps a List so callers can read it but cannot change it through this wrapper: every query
 * delegates to the wrapped list, while every mutator leaves it untouched and returns false, null
 * or nothing. The wrapped list is held by reference, so changes made to it directly show through
 * this view.
 */
package com.priravan.common.struct;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReadOnlyList<T> implements List<T> {
	
	/**
	 * Stored as given, not copied; if it is null, every read method throws NullPointerException.
	 */
	private List<T> mEntities = null;
	
	public ReadOnlyList(List<T> entities) {
		mEntities = entities;
	}

	/**
	 * Mutators report no change instead of throwing, so a caller expecting
	 * UnsupportedOperationException sees false, null or a silent return.
	 */
	public boolean add(T object) {
		return false;
	}
	public void add(int location, T object) {
		
	}
	public boolean addAll(Collection<? extends T> collection) {
		return false;
	}
	
	public boolean addAll(int location, Collection<? extends T> collection) {
		return false;
	}
	public void clear() {
		
	}
	public boolean contains(Object object) {
		return mEntities.contains(object);
	}
	public boolean containsAll(Collection<?> collection) {
		return mEntities.containsAll(collection);
	}
	public T get(int location) {
		return mEntities.get(location);
	}
	public int indexOf(Object object) {
		return mEntities.indexOf(object);
	}
	public boolean isEmpty() {
		return mEntities.isEmpty();
	}
	public Iterator<T> iterator() {
		return mEntities.iterator();
	}
	public int lastIndexOf(Object object) {
		return mEntities.lastIndexOf(object);
	}
	public ListIterator<T> listIterator() {
		return mEntities.listIterator();
	}
	public ListIterator<T> listIterator(int location) {
		return mEntities.listIterator(location);
	}
	public T remove(int location) {
		return null;
	}
	public boolean remove(Object object) {
		return false;
	}
	public boolean removeAll(Collection<?> collection) {
		return false;
	}
	public boolean retainAll(Collection<?> collection) {
		return false;
	}
	public T set(int location, T object) {
		return null;
	}
	public int size() {
		return mEntities.size();
	}
	public List<T> subList(int start, int end) {
		// The sublist shares the wrapped list's storage and is wrapped again, so it also ignores
		// changes; out-of-range bounds fail in the wrapped list's subList.
		return new ReadOnlyList<T>(mEntities.subList(start, end));
	}
	public Object[] toArray() {
		return mEntities.toArray();
	}	
	public <T> T[] toArray(T[] array) {
		return mEntities.toArray(array);
	}
}
