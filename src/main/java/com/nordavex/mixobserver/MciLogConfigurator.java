/*
 * Collects log4j settings through setters that only store values, then applies them all at once in
 * configure. configure resets log4j, attaches one size-rolled file appender to the root logger,
 * sets the root level and then sets each named logger's level in the order given. All setters must
 * run before configure, and calling configure again rebuilds the whole setup from the values held
 * at that moment.
 */
package com.nordavex.mixobserver;

import com.nordavex.mixobserver.util.MyLogger;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.ralvanor.log4j.MciLogLevel;

/**
 * Configures log4j as its setters say: a rolling log file with a line pattern, the root level
 * and the levels of named loggers. MciLogger and the org.apache.log4j loggers both write there.
 */
public class MciLogConfigurator {
	private static final MyLogger logger = MyLogger.getLogger("MciLogConfigurator");

	/**
	 * 512 KiB per file. With five backups log4j keeps at most six files, the current one plus five
	 * older ones, which is about 3 MiB in all.
	 */
	private static final long MAX_FILE_SIZE = 512 * 1024;
	private static final int MAX_BACKUP_SIZE = 5;

	private String fileName;
	private String filePattern;
	private MciLogLevel rootLevel;
	/**
	 * Defaults to true, so each event reaches the file as it is logged rather than when a buffer
	 * fills.
	 */
	private boolean immediateFlush = true;
	/**
	 * LinkedHashMap applies levels in the order names were first set. Setting a name again
	 * replaces its level but keeps its first position.
	 */
	private final Map<String, MciLogLevel> levels = new LinkedHashMap<String, MciLogLevel>();

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}

	public void setRootLevel(MciLogLevel level) {
		this.rootLevel = level;
	}

	public void setLevel(String loggerName, MciLogLevel level) {
		levels.put(loggerName, level);
	}

	public void setImmediateFlush(boolean immediateFlush) {
		this.immediateFlush = immediateFlush;
	}

	/**
	 * Drops any earlier configuration, so appenders are never doubled. A log file that cannot be
	 * opened is reported to logcat and leaves log4j without a file.
	 */
	public void configure() {
		LogManager.resetConfiguration();
		Logger root = Logger.getRootLogger();
		try {
			// The appender opens the file here, so a path that cannot be opened for writing ends
			// in the IOException branch, and no appender is added.
			RollingFileAppender appender = new RollingFileAppender(new PatternLayout(filePattern),
					fileName);
			appender.setMaximumFileSize(MAX_FILE_SIZE);
			appender.setMaxBackupIndex(MAX_BACKUP_SIZE);
			appender.setImmediateFlush(immediateFlush);
			root.addAppender(appender);
		} catch (IOException e) {
			logger.e("configure()", "cannot open " + fileName + ": " + e);
		}
		// The levels are applied even when the file could not be opened.
		root.setLevel(rootLevel);
		for (Map.Entry<String, MciLogLevel> entry : levels.entrySet()) {
			// Logger.getLogger creates a logger for a name not seen before, so a level can be set
			// before any code logs under that name.
			Logger.getLogger(entry.getKey()).setLevel(entry.getValue());
		}
	}
}
