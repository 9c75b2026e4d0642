package com.wy.tbcbuy.widget.imageselector.model;

import android.support.v4.content.FileProvider;

/**
 * 选择文件时的content:路径提供器
 */

public class ChooseFileProvider extends FileProvider {
}
