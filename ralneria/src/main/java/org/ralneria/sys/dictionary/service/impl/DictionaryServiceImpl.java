package org.ralneria.sys.dictionary.service.impl;

import org.ralneria.sys.dictionary.service.DictionaryService;
import org.springframework.stereotype.Service;

/**
 * 字典服务实现
 */
@Service
public class DictionaryServiceImpl implements DictionaryService {
}
