/*
 * Appends timestamped lines to one text log file and rotates the file about once an hour. Before
 * each write, setFileEmpty compares the current time with fileCreateTimeMilli. On the first write,
 * or once an hour has passed, resetFile copies the log over a backup file and then truncates it.
 * Each new rotation time is posted to fileCreateTimeML, and openFolder offers the current log to
 * other apps through a share chooser.
 */
package com.belvito.umiridesdriver.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object LogFile {

    var buf: BufferedWriter? = null

    var currentDate: Date? = null

    var fileName: String? = null

    var directory: File? = null

    var fileLogBackup: File? = null

    var startDate: Date? = null

    var hourDifference = 0

    var fileCreateTimeMilli: Long = 0

    /**
     * Receives each rotation time in epoch milliseconds. Setting value requires the main thread,
     * so appendLog must run there whenever a rotation can happen.
     */
    var fileCreateTimeML = MutableLiveData<Long>()


    var fileLog = null as File?

    const val EXT = ".txt"

    var backupName: String? = "Driver-Log-Backup"

    var ADDRESS = "/Driver-logs/"


    @SuppressLint("SimpleDateFormat")
    val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


    fun appendLog(text: String) {
        if(directory == null) directory = File(ADDRESS)

        if(!directory!!.exists()) directory!!.mkdir()

        if(fileLog == null){
            fileLog = File(ADDRESS+"$fileName$EXT")
        }

        if(!fileLog!!.exists()) {
            try {
                fileLog!!.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        //BufferedWriter for performance, true to set append to file flag
        try {
            setFileEmpty(fileLog!!)
            // FileWriter with true appends. The writer is opened and closed on every call, so each
            // line reaches the file before the method returns.
            buf = BufferedWriter(FileWriter(fileLog, true))
            buf!!.append(getCurrentTimeDate() + " / " + text)
            buf!!.newLine()
            buf!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun getCurrentTimeDate(): String {
        if(currentDate == null) currentDate = Date()

        // One Date object is reused and updated in place; setFileEmpty reads it right after
        // calling this.
        currentDate!!.time = System.currentTimeMillis()

        println("current Date: $currentDate")
        println("Milliseconds to Date: " + df.format(currentDate))

        return df.format(currentDate)
    }

    fun openFolder(activity: Activity){
        val file = File(ADDRESS+"$fileName$EXT")
        // getUriForFile needs a FileProvider declared with the authority packageName + ".provider"
        // whose paths cover the log file; otherwise it throws IllegalArgumentException.
        val driverLogFile: Uri = FileProvider.getUriForFile(activity, activity.applicationContext.packageName + ".provider", file)
        var shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setType("text/*")
        shareIntent.putExtra(Intent.EXTRA_STREAM, driverLogFile)
        activity.startActivity(
            Intent.createChooser(
                shareIntent,
                "share file with"
            )
        )
    }

    @Throws(IOException::class)
    fun setFileEmpty(logFile: File) {
        if(startDate==null) startDate= Date()

        // This call is made only to refresh currentDate to the current time; the returned string
        // is not used.
        getCurrentTimeDate()

        // Zero means no rotation time has been recorded yet in this process, so the first write
        // always starts with a reset.
        if(fileCreateTimeMilli == 0L){
            resetFile(logFile)
            startDate!!.time = currentDate!!.time
            fileCreateTimeMilli = startDate!!.time
            fileCreateTimeML.value = startDate!!.time
        }else {
            startDate!!.time = fileCreateTimeMilli

            try {
                if (currentDate != null) {
                    hourDifference = checkDateDifference(startDate!!, currentDate!!)
                }

                // The result holds only the hours left after whole days are removed. For example,
                // 25 h 10 min gives 1 and exactly 24 h gives 0, so the elapsed time is checked too.
                if(hourDifference > 0 || currentDate!!.time - startDate!!.time >= 60L * 60 * 1000) {
                    resetFile(logFile)
                    startDate!!.time = currentDate!!.time
                    fileCreateTimeMilli = startDate!!.time
                    fileCreateTimeML.value = startDate!!.time
                }
            }catch (ex: ParseException){
                ex.printStackTrace()
            }

        }


    }

    @Throws(IOException::class)
    fun resetFile(logfile: File){
        createBackupFile()

        // Copying with overwrite set to true replaces the previous backup, so the backup holds
        // only the contents from before the latest reset.
        if(fileLogBackup != null) logfile.copyTo(fileLogBackup!!, true, 8*1024)

        // Opening a PrintWriter on the file truncates it to zero length.
        val pw = PrintWriter(logfile)
        pw.print("")
        pw.close()

        hourDifference = 0
    }

    fun checkDateDifference(startDate: Date, endDate: Date): Int {
        //milliseconds
        var different: Long = endDate.time - startDate.time
        println("startDate : $startDate")
        println("endDate : $endDate")
        println("different : $different")
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24
        // Worked example: 90,061,000 ms gives 1 day, and the remaining 3,661,000 ms give 1 hour, 1
        // minute and 1 second. Only the hour part, 1, is returned.
        val elapsedDays: Long = different / daysInMilli
        different %= daysInMilli
        val elapsedHours: Long = different / hoursInMilli
        different %= hoursInMilli
        val elapsedMinutes: Long = different / minutesInMilli
        different %= minutesInMilli
        val elapsedSeconds: Long = different / secondsInMilli

        System.out.printf(
            "%d days, %d hours, %d minutes, %d seconds%n",
            elapsedDays,
            elapsedHours, elapsedMinutes, elapsedSeconds
        )

        return elapsedHours.toInt()
    }


    fun createBackupFile(){
        if(fileLogBackup == null){
            // The backup sits beside the log under ADDRESS, with the fixed name backupName plus
            // EXT.
            fileLogBackup = File(ADDRESS+"$backupName$EXT")
        }

        if(!fileLogBackup!!.exists()) {
            try {
                fileLogBackup!!.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
