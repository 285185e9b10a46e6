// Stand-in for the vendor library lanvarex.publish (not available): xlsx document on Apache POI.
package lanvarex.publish.exif.ss;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.Timestamp;

/**
 * Excel document; cell styles are shared per combination of EStyles.
 */
class XlsxDocument implements IDocument {
	XlsxDocument() {
		_bold.setBold(true);
	}

	@Override
	public ISheet addSheet(String name) {
		return new XSheet(_wb.createSheet(name));
	}

	@Override
	public void save(OutputStream out) throws IOException {
		_wb.write(out);
	}

	private CellStyle getStyle(EStyle... styles) {
		Set<EStyle> key = EnumSet.noneOf(EStyle.class);
		Collections.addAll(key, styles);
		return _styles.computeIfAbsent(key, k -> {
			CellStyle style = _wb.createCellStyle();
			for (EStyle s : k) {
				switch (s) {
				case ALIGN_H_LEFT -> style.setAlignment(HorizontalAlignment.LEFT);
				case ALIGN_H_RIGHT -> style.setAlignment(HorizontalAlignment.RIGHT);
				case BOLD -> style.setFont(_bold);
				case DATE -> style.setDataFormat(_wb.createDataFormat().getFormat("yyyy-mm-dd"));
				case DATETIME -> style.setDataFormat(_wb.createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
				}
			}
			return style;
		});
	}

	private class XSheet implements ISheet {
		XSheet(Sheet sheet) {
			_sheet = sheet;
		}

		@Override
		public void addHeader(String title, int width) {
			if (_header == null) {
				_header = _sheet.createRow(0);
			}
			ICell cell = new XCell(_header.createCell(_columns));
			cell.setValue(title);
			cell.setStyle(EStyle.BOLD);
			addColumn(width);
		}

		@Override
		public void addColumn(int width) {
			_sheet.setColumnWidth(_columns++, width * 256);
		}

		@Override
		public IRow createRow() {
			Row row = _sheet.createRow(_sheet.getLastRowNum() + 1);
			return () -> new XCell(row.createCell(Math.max(row.getLastCellNum(), 0)));
		}

		private int _columns;
		private Row _header;
		private final Sheet _sheet;
	}

	private class XCell implements ICell {
		XCell(Cell cell) {
			_cell = cell;
		}

		@Override
		public void setStyle(EStyle... styles) {
			_cell.setCellStyle(getStyle(styles));
		}

		@Override
		public void setTimestamp(Timestamp value) {
			_cell.setCellValue(value == null ? null
					: LocalDateTime.ofInstant(Instant.ofEpochMilli(value.getMillis()), ZoneId.systemDefault()));
		}

		@Override
		public void setValue(Date value) {
			_cell.setCellValue(value == null ? null : value.toLocalDate());
		}

		@Override
		public void setValue(double value) {
			_cell.setCellValue(value);
		}

		@Override
		public void setValue(String value) {
			_cell.setCellValue(value);
		}

		private final Cell _cell;
	}

	private final XSSFWorkbook _wb = new XSSFWorkbook();
	private final Font _bold = _wb.createFont();
	private final Map<Set<EStyle>, CellStyle> _styles = new HashMap<>();
}
