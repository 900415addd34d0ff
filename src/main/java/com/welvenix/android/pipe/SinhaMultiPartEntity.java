package com.welvenix.android.pipe;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/** 上传用的 multipart 内容：addPart 加入文件或文字，SinhaPipeClient 以 "upload" 提交；mode 为 null 时用 STRICT */
@SuppressWarnings("deprecation")
public class SinhaMultiPartEntity extends MultipartEntity {
	public SinhaMultiPartEntity(HttpMultipartMode mode) {
		super(mode, null, Charset.forName("UTF-8"));
	}
}
