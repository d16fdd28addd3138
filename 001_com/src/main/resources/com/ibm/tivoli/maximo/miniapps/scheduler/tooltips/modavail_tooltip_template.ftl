<b>$modavail_type</b><br/>$modavail_start - $modavail_end ($duration(modavail_duration))
