/*
 * Wraps one JDBC connection whose driver, URL and credentials come from ConfigFileProvider.
 * connectDB must run before any query or update, and closeDB after them. Insert, update and delete
 * all share one executeUpdate path that closes its statement and rethrows SQLException as
 * RuntimeException. selectData instead reports failure by returning null.
 */
package org.zenvaro.cse.act.toolkit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * 数据库操作：连接信息来自config.properties；每次查询使用新的Statement，
 * 因此调用者可以同时保留多个结果集
 */
public class DataBaseTask {
	private Connection connection = null;

	/**
	 * 连接数据库
	 */
	public void connectDB() {
		ConfigFileProvider cfp = new ConfigFileProvider();
		try {
			Class.forName(cfp.getdbDriver());
			// If loading the driver or connecting fails, the trace is printed and connection keeps
			// its previous value, which is null on a new instance.
			connection = DriverManager.getConnection(cfp.getHostname(), cfp.getUsername(), cfp.getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭数据库连接
	 */
	public void closeDB() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 驱动程序的结果集，出错时返回null
	 */
	public ResultSet selectData(String sql) {
		try {
			// The Statement is left open here because closing it would also close the ResultSet
			// that is returned.
			return connection.createStatement().executeQuery(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void insertData(String sql) {
		update(sql);
	}

	public void updateData(String sql) {
		update(sql);
	}

	public void deleteData(String sql) {
		update(sql);
	}

	private void update(String sql) {
		// The statement is closed when the try exits, on success or on failure.
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			// Wrapping the exception lets callers see a failed write, and setup stops on a bad
			// schema statement.
			throw new RuntimeException(e);
		}
	}
}
