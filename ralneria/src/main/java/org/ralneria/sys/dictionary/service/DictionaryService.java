package org.ralneria.sys.dictionary.service;

/**
 * 字典服务
 */
public interface DictionaryService {
}
