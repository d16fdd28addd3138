<b>$from</b> - <b>$to</b><br/>$type $leadlaghours
