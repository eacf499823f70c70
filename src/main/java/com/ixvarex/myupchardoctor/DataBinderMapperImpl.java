/*
 * Data binding mapper that registers the activity_productsell_webview layout under internal id 1,
 * and through collectDependencies hands the binding system the library's base adapters mapper so
 * that its mappings are consulted as well.
 */
package com.ixvarex.myupchardoctor;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIds = new SparseIntArray(1);
  static {
    layoutIds.put(R.layout.activity_productsell_webview, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
