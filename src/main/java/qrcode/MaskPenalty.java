/*
 * Scores a module matrix for QR mask selection. Long same-colour runs, 2x2 same-colour blocks,
 * finder-like dark-light-dark-dark-dark-light-dark sequences and an uneven dark/light balance each
 * add penalty points, and cells equal to 1 count as dark. isMasked() tells whether one of eight
 * mask patterns applies to a cell.
 */
package qrcode;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class MaskPenalty {

	static int runPenalty(ByteMatrix matrix) {
		// Adds the penalty for runs along one direction to the penalty for runs along the other.
		return countRuns(matrix, true) + countRuns(matrix, false);
	}

	private static int countRuns(ByteMatrix matrix, boolean isHorizontal) {
		int total = 0;
		// n counts outer lines and m the cells in each line; the column pass swaps them and
		// transposes the indexing.
		int n = isHorizontal ? matrix.d() : matrix.e();
		int m = isHorizontal ? matrix.e() : matrix.d();
		byte[][] matrixArr= matrix.c();
		for (int i = 0; i < n; i++) {
			byte prev = -1;
			int current = 0;
			for (int j = 0; j < m; j++) {
				byte val = isHorizontal ? matrixArr[i][j] : matrixArr[j][i];
				if (val == prev) {
					current++;
				} else {
					// A run of 5 scores 3 and each extra cell adds 1, so a run of 7 scores 5. The
					// check after the loop scores a run that reaches the end of a line.
					if (current >= 5) {
						total += current - 2;
					}
					prev = val;
					current = 1;
				}
			}
			if (current >= 5) {
				total += (current - 2);
			}
		}
		return total;
	}

	static int countBlocks(ByteMatrix matrix) {
		int count = 0;
		byte[][] matrixArr= matrix.c();
		int width = matrix.e();
		int height= matrix.d();
		for (int i = 0; i < height - 1; i++) {
			for (int j = 0; j < width - 1; j++) {
				int val = matrixArr[i][j];
				// Overlapping blocks count separately, so a 3x3 same-colour area holds 4 blocks
				// and scores 12.
				if (val == matrixArr[i][j + 1] && val == matrixArr[i + 1][j] && val == matrixArr[i + 1][j + 1]) {
					count++;
				}
			}
		}
		return (count * 3);
	}

	static int countFinderPatterns(ByteMatrix matrix) {
		int count = 0;
		byte[][] matrixArr= matrix.c();
		int width = matrix.e();
		int height= matrix.d();
		
		for (int y = 0; y < height; y ++ ) {
			for (int x = 0; x < width; x ++ ) {
				byte[] row = matrixArr[y];
				// Matches the 7-cell pattern starting at x with four light cells on at least one
				// side. The ranges are clamped at the edges, so a pattern touching the border
				// still counts.
				if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1
						&& row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1
						&& (isRangeEmpty(row, x - 4, x) || isRangeEmpty(row, x + 7, x + 11))) {
							count++;
				}
				if (y + 6 < height && matrixArr[y][x] == 1 && matrixArr[y + 1 ][x] == 0 && matrixArr[y + 2][x] == 1
						&& matrixArr[y + 3][x] == 1 && matrixArr[y + 4][x] == 1 && matrixArr[y + 5][x] == 0
						&& matrixArr[y + 6][x] == 1
						&& (isColumnRangeEmpty(matrixArr, x, y - 4, y) || isColumnRangeEmpty(matrixArr, x, y + 7, y + 11))) {
							count++;
				}
			}
		}
		// Each match found along either axis scores 40.
		return count * 40;
	}

	static int balancePenalty(ByteMatrix matrix) {
		int numDarkCells = 0;
		byte[][] matrixArr= matrix.c();
		int width = matrix.e();
		int height= matrix.d();
		
		for (int y = 0; y < height; y ++ ) {
			byte[] row = matrixArr[y];
			for (int x = 0; x < width; x ++ ) {
				if (row[x] == 1) {
					numDarkCells += 1;
				}
			}
		}

		int numTotalCells = matrix.d() * matrix.e();
		// Scores 10 points per whole 5% step away from half dark. For 441 cells with 260 dark,
		// |520 - 441| * 10 / 441 = 1, which gives 10.
		int fivePercentVariances = Math.abs((numDarkCells << 1) - numTotalCells) * 10 / numTotalCells;
		return fivePercentVariances * 10;
	}
	
	/**
	 * Returns true where mask pattern 0..7 applies to cell (x, y); any other pattern throws.
	 */
	static boolean isMasked(int maskPattern, int x, int y) {
		int intermediate, temp;
		switch(maskPattern) {
			case 0: 
				intermediate = (x + y) & 1;
				break;
			case 1: 
				intermediate = y & 1;
				break;
			case 2: 
				intermediate = x % 3;
				break;
			case 3: 
				intermediate = (x + y) % 3;
				break;
			case 4: 
				intermediate = ((y / 2) + (x / 3)) & 1;
				break;
			case 5: 
				temp = x * y;
				intermediate = (temp  & 1) + (temp % 3);
				break;
			case 6: 
				temp = x * y;
				intermediate = temp + (temp % 3);
				intermediate = intermediate & 1;
				break;
			case 7: 
				temp = x * y;
				intermediate = (temp % 3) + ((x + y) & 1);
				intermediate = intermediate & 1;
				break;

			default:
				throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
		}
		return (intermediate == 0);
	}
	
	private static boolean isRangeEmpty(byte[] arr, int min, int max) {
	    // Clamps to the array and checks [min, max) for dark cells, and an empty range counts as
	    // light.
	    min = Math.max(min, 0);
	    max = Math.min(max, arr.length);
	    for (int i = min; i < max; i ++ ) {
	        if (arr[i] == 1) {
	            return false;
	        }
	    }
	    return true;
	}
	
	private static boolean isColumnRangeEmpty(byte[][] arr, int column, int min, int max) {
	    min = Math.max(min, 0);
	    max = Math.min(max, arr.length);
	    for (int i = min; i < max; i ++ ) {
	        if (arr[i][column] == 1) {
	            return false;
	        }
	    }
	    return true;
	}
}
