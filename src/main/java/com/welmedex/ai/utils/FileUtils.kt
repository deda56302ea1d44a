/*
 * Empties a directory; a missing path or a plain file is left untouched.
 */
package com.welmedex.ai.utils

import java.io.File

object FileUtils {

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    fun deleteAllInDirectory(path: String) {
        File(path).listFiles()?.forEach { it.deleteRecursively() }
    }
}
